/*
 * Holds the shop home screen state and paged product lists for the UI, backed by ShopRepository
 * calls run in viewModelScope. load() fetches home data only when no successful result is newer
 * than the five-minute window, then normalizes badge flags and keeps the loading state visible for
 * at least 250 ms. initProductList and loadNextProductList share a cache keyed by list type and
 * category, and page loads are merged into that cache. A finished load reaches productListState
 * only if its key is still the one last requested. List errors go to errorMessage, while home
 * errors become ShopState.Error.
 */
package ir.priredor.natel.shop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.shop.data.model.ProductListData
import ir.priredor.natel.shop.data.model.ShopHomeData
import ir.priredor.natel.shop.data.repository.ShopRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShopViewModel(private val repository: ShopRepository = ShopRepository()) : ViewModel() {

    // Home data cache TTL to avoid re-hitting API while moving between tabs/screens.
    private var lastHomeLoadAt: Long = 0L
    /**
     * 5 * 60,000 = 300,000 ms, so home data counts as fresh for five minutes after lastHomeLoadAt.
     */
    private val homeTtlMs: Long = 5 * 60_000L

    private val _state = MutableStateFlow<ShopState>(ShopState.Loading)
    val state: StateFlow<ShopState> = _state

    private val _productListState = MutableStateFlow<ProductListData?>(null)
    val productListState: StateFlow<ProductListData?> = _productListState

    private val _productListLoading = MutableStateFlow(false)
    val productListLoading: StateFlow<Boolean> = _productListLoading

    // Raw error message for the product list loads.
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    // Cache paged product lists per (type|categoryId) so more screens can reuse the same results.
    private val productListCache = mutableMapOf<String, ProductListData>()
    // The list last asked for; a late answer for another list only fills the cache.
    private var shownListKey: String? = null

    /**
     * A null categoryId becomes 0, so ("all", null) and ("all", 0) share the key "all|0", and
     * category 7 gives "category|7".
     */
    private fun productListKey(type: String, categoryId: Long?): String =
        "$type|${categoryId ?: 0L}"

    /**
     * Any type other than "all" or "category" is ignored. A cache hit is published without a
     * network call, so this method never refreshes a list that is already cached.
     */
    fun initProductList(type: String, categoryId: Long?, pageSize: Int = 24) {
        if (type != "all" && type != "category") return

        val cacheKey = productListKey(type, categoryId)
        shownListKey = cacheKey
        val cached = productListCache[cacheKey]
        if (cached != null) {
            _productListState.value = cached
            return
        }

        loadProductListPaged(type = type, categoryId = categoryId, page = 1, pageSize = pageSize, append = false)
    }

    fun loadNextProductList(type: String, categoryId: Long?, pageSize: Int = 24) {
        if (type != "all" && type != "category") return
        // The single loading flag is shared by every list load, so a page request is dropped while
        // any list load is running.
        if (_productListLoading.value) return

        val cacheKey = productListKey(type, categoryId)
        // The next page number comes from the last merged page. For example, page 2 with hasMore
        // true requests page 3.
        val current = productListCache[cacheKey] ?: _productListState.value ?: return
        if (!current.hasMore) return
        val nextPage = current.page + 1

        loadProductListPaged(type = type, categoryId = categoryId, page = nextPage, pageSize = pageSize, append = true)
    }

    private fun loadProductListPaged(type: String, categoryId: Long?, page: Int, pageSize: Int, append: Boolean) {
        viewModelScope.launch {
            try {
                _productListLoading.value = true
                val data = repository.loadProductList(page, pageSize, categoryId)

                val cacheKey = productListKey(type, categoryId)

                val merged = if (!append) {
                    data
                } else {
                    // The earlier pages come first and distinctBy keeps the first occurrence, so
                    // an item repeated on a later page keeps its earlier copy and position.
                    val prevItems = productListCache[cacheKey]?.items ?: (_productListState.value?.items ?: emptyList())
                    data.copy(items = (prevItems + data.items).distinctBy { it.id })
                }

                productListCache[cacheKey] = merged
                // The cache is always updated, but the UI state only changes if this list is still
                // the one shown, so a late answer for a list the user has left doesn't replace the
                // current one.
                if (cacheKey == shownListKey) _productListState.value = merged
            } catch (e: Exception) {
                // Falls back to a fixed localized message when the exception has no message.
                _errorMessage.value = e.message ?: "خطا در دریافت اطلاعات"
            } finally {
                _productListLoading.value = false
            }
        }
    }

    fun forceReload() {
        // With the timestamp at 0, startedAt minus 0 exceeds the TTL, so load() refetches even
        // after a success.
        lastHomeLoadAt = 0L
        load()
    }

    /**
     * Bypasses the cache and shownListKey and writes the result straight to productListState.
     */
    fun loadProductList(page: Int = 1, pageSize: Int = 24, categoryId: Long? = null) {
        viewModelScope.launch {
            try {
                _productListLoading.value = true
                val data = repository.loadProductList(page, pageSize, categoryId)
                _productListState.value = data
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "خطا در دریافت اطلاعات"
            } finally {
                _productListLoading.value = false
            }
        }
    }

    fun load() {
        viewModelScope.launch {
            try {
                val startedAt = System.currentTimeMillis()
                // If we already have fresh data, don't show shimmer and don't refetch.
                val fresh = _state.value is ShopState.Success && (startedAt - lastHomeLoadAt) < homeTtlMs
                // Nothing is fetched and the state is left untouched, so a previous Error or
                // Loading state never counts as fresh.
                if (fresh) return@launch

                _state.value = ShopState.Loading

                val raw = repository.loadHomeData()

                // Normalize: make badge flags consistent across the home lists.
                // Keeps UI consistent even if API badge fields are incomplete.
                val normalized = normalizeHomeData(raw)

                // Keep loading visible for at least a short duration to avoid a "flash" on fast networks.
                val minShimmerMs = 250L
                val elapsed = System.currentTimeMillis() - startedAt
                // For example, a fetch that takes 100 ms waits another 150 ms before Success is
                // shown.
                if (elapsed < minShimmerMs) delay(minShimmerMs - elapsed)

                // The timestamp is taken after the delay, so the freshness window starts when
                // Success is published.
                lastHomeLoadAt = System.currentTimeMillis()
                _state.value = ShopState.Success(normalized)
            } catch (e: Exception) {
                _state.value = ShopState.Error(e.message ?: "خطا در دریافت اطلاعات")
            }
        }
    }

    private fun normalizeHomeData(data: ShopHomeData): ShopHomeData {
        // The membership sets let a product appearing in several home lists carry every badge it
        // qualifies for.
        val amazingIds = data.amazingOffers.map { it.id }.toSet()
        val bestIds = data.bestSellers.map { it.id }.toSet()
        val newestIds = data.newestProducts.map { it.id }.toSet()

        fun markProduct(p: Product): Product {
            // Some payloads omit short specs; keep list safe to avoid UI crashes.
            val safe = if (p.shortSpecs == null) p.copy(shortSpecs = emptyList()) else p
            // The flags are combined with OR, so a badge the API already set is never cleared
            // here.
            return safe.copy(
                isAmazing = safe.isAmazing || safe.id in amazingIds,
                isBestSeller = safe.isBestSeller || safe.id in bestIds,
                isNewest = safe.isNewest || safe.id in newestIds
            )
        }

        val newAmazing = data.amazingOffers.map(::markProduct)
        val newBest = data.bestSellers.map(::markProduct)

        val newSections = data.sections.map { section ->
            section.copy(products = section.products.map(::markProduct))
        }

        // If repository already derived newest_products, keep it. Otherwise infer from created_at.
        val newest = if (data.newestProducts.isNotEmpty()) {
            // Given newest products are still passed through markProduct, so they also get badges
            // from the other lists.
            data.newestProducts.map(::markProduct)
        } else {
            // Fallback: pick latest by createdAt from all known products, preferring ones flagged as newest.
            val all = (newAmazing + newBest + newSections.flatMap { it.products })
                .distinctBy { it.id }

            // If any product is flagged newest, only flagged products are ranked. Otherwise all
            // known products are.
            val newFlagged = all.filter { it.isNewest }
            (if (newFlagged.isNotEmpty()) newFlagged else all)
                .sortedByDescending { it.createdAt ?: 0L }
                .take(20)
        }

        return data.copy(
            amazingOffers = newAmazing,
            bestSellers = newBest,
            sections = newSections,
            newestProducts = newest
        )
    }
}
