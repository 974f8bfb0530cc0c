/*
 * Renders a shop product list as a two-column grid, chosen by a type string and an id, on top of a
 * ShopViewModel and state holders that the caller owns. The shop state picks a loading view, an
 * error view or the list. In the list, the products come either from the shop home data or, for
 * "all" and "category", from the view model's paged list. Search, a discount-only switch and a
 * sort order then filter the list in memory. Scrolling near the end requests the next page only
 * while no filter is active. A filter bottom sheet writes its result back into the shared filter
 * state.
 */
package ir.priredor.natel.main.ui.screens

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.component.AppEmptyState
import ir.priredor.natel.component.AppErrorState
import ir.priredor.natel.component.normalizeFa
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.shop.data.model.ProductListData
import ir.priredor.natel.shop.viewmodel.ShopState
import ir.priredor.natel.shop.viewmodel.ShopViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * All state arrives as State or MutableState holders that the caller creates, so writes made here
 * (filters, query, sheet visibility) are seen by the caller and survive this object being rebuilt.
 */
internal class ProductListScreenContent(
    private val viewModel: ShopViewModel,
    private val type: String,
    private val id: Long,
    private val filterState: MutableState<FilterState>,
    private val shopState: State<ShopState>,
    private val productListData: State<ProductListData?>,
    private val productListLoading: State<Boolean>,
    private val debouncedQuery: MutableState<String>,
    private val onProductClick: (Long) -> Unit,
    private val onQuickAdd: (Product) -> Unit,
    private val showSheet: MutableState<Boolean>,
) {

    /**
     * Reads shopState, filterState, debouncedQuery, productListData, productListLoading and
     * showSheet through .value, so any change to them recomposes the affected parts.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Only the Success branch shows the product list; Loading and Error ignore type and id
        // completely.
        when (val s = shopState.value) {

            is ShopState.Loading -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "در حال دریافت اطلاعات...",
                        fontFamily = iranSansFontNormal,
                        fontSize = 13.sp
                    )
                }
            }


            is ShopState.Error -> AppErrorState(
                s.message,
                Modifier.padding(padding),
                onRetry = { viewModel.load() },
            )


            is ShopState.Success -> {
                // Load the paged product list whenever the screen target changes
                LaunchedEffect(type, id) {
                    // Only "all" and "category" are paged by the view model; the id is passed for
                    // "category" and becomes null for "all", so every other type never triggers a
                    // network list load.
                    if (type == "all" || type == "category") {
                        viewModel.initProductList(type, id.takeIf { type == "category" })
                    }
                }

                val shopHome = s.data

                // ✅ لیست اصلی بر اساس type
                val baseProducts: List<Product> = remember(type, id, shopHome, productListData.value) {
                    // Keyed on productListData.value so paged lists recompute when a new page
                    // arrives. For "section" the id is a list index: id 2 picks the third section,
                    // and an index past the end gives an empty list. Unknown types also give an
                    // empty list.
                    when (type) {
                        "newest" -> shopHome.newestProducts
                        "best" -> shopHome.bestSellers
                        "amazing" -> shopHome.amazingOffers
                        "section" -> shopHome.sections.getOrNull(id.toInt())?.products.orEmpty()
                        "category" -> productListData.value?.items.orEmpty()
                        "all" -> productListData.value?.items.orEmpty()
                        else -> emptyList()
                    }
                }

                // Keyed on the debounced query, not filterState.query, so the list is filtered
                // only when debouncedQuery changes, while the search bar shows the raw text.
                val filtered = remember(
                    baseProducts,
                    debouncedQuery.value,
                    filterState.value.onlyDiscount,
                    filterState.value.sort
                ) {
                    //  Normalize سرچ
                    val q = debouncedQuery.value.trim()
                    // The query is trimmed first, so a query of only spaces leaves the list
                    // unfiltered.
                    val afterSearch = if (q.isEmpty()) baseProducts else {
                        // Both sides go through normalizeFa before a case-sensitive substring
                        // check against title, product code, brand title (an empty string when
                        // brand is null) and category title; one match keeps the product.
                        val qq = q.normalizeFa()
                        baseProducts.filter { p ->
                            p.title.normalizeFa().contains(qq) ||
                                    p.productCode.normalizeFa().contains(qq) ||
                                    (p.brand?.title ?: "").normalizeFa().contains(qq) ||
                                    (p.category.title).normalizeFa().contains(qq)
                        }
                    }

                    // ✅ فقط تخفیف‌دارها
                    val afterDiscount = if (filterState.value.onlyDiscount) {
                        // The discount filter runs after search, so both conditions must hold.
                        afterSearch.filter { it.hasDiscount() }
                    } else afterSearch

                    // Kotlin's sortedBy is stable, so products with equal price or discount keep
                    // their previous order; DEFAULT and any other value keep the source order,
                    // which for paged lists is the server order.
                    when (filterState.value.sort) {
                        SortType.CHEAPEST -> afterDiscount.sortedBy { it.price }
                        SortType.MOST_EXPENSIVE -> afterDiscount.sortedByDescending { it.price }
                        SortType.MOST_DISCOUNT -> afterDiscount.sortedByDescending { it.discountPercent() }
                        else -> afterDiscount
                    }
                }

                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(padding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // countText counts the filtered list, not the source list, so it drops as
                    // search or discount filters remove items.
                    ProSearchAndActionsBar(
                        query = filterState.value.query,
                        onQueryChange = { filterState.value = filterState.value.copy(query = it) },
                        onOpenFilters = { showSheet.value = true },
                        countText = "تعداد: ${filtered.size}"
                    )

                    // The three callbacks clear the query, the discount switch and the sort, in
                    // that order of parameters.
                    ActiveFilterChips(
                        filterState.value,
                        {
                            // debouncedQuery is cleared together with the raw query, so the list
                            // refilters at once.
                            filterState.value = filterState.value.copy(query = "")
                            debouncedQuery.value = ""
                        },
                        { filterState.value = filterState.value.copy(onlyDiscount = false) },
                        { filterState.value = filterState.value.copy(sort = SortType.DEFAULT) }
                    )

                    Spacer(Modifier.height(8.dp))

                    // A paged list whose first page failed shows the view model's error with a retry
                    val listError = viewModel.errorMessage.observeAsState().value
                    // The error view replaces the list only for a paged type with no data yet, not
                    // loading, and a non-null view model error; once a first page exists, a later
                    // error keeps the existing list on screen.
                    if ((type == "all" || type == "category") && productListData.value == null && !productListLoading.value && listError != null) {
                        AppErrorState(listError, onRetry = { viewModel.initProductList(type, id.takeIf { type == "category" }) })
                    } else
                    // Paged lists only show the empty state once loading has finished
                    if (filtered.isEmpty() && ((type != "all" && type != "category") || (!productListLoading.value && productListData.value != null))) {
                        // Resetting to a fresh FilterState() plus an empty debounced query clears
                        // all filters together; for paged types this view waits until loading ends
                        // and data exists, so it does not flash during the first load.
                        AppEmptyState(
                            title = "نتیجه‌ای پیدا نشد",
                            subtitle = "فیلترها را تغییر بده یا عبارت دیگری جستجو کن",
                            modifier = Modifier.fillMaxSize(),
                            actionText = "پاک کردن فیلترها",
                            onAction = {
                                filterState.value = FilterState()
                                debouncedQuery.value = ""
                            },
                        )
                    } else {
                        // LazyGridState.Saver lets the scroll position survive configuration
                        // changes and process recreation.
                        val gridState = rememberSaveable(
                            saver = LazyGridState.Saver
                        ) {
                            LazyGridState()
                        }

                        // Paging is only allowed on the unfiltered server list
                        val canLoadMore = (type == "all" || type == "category") &&
                                debouncedQuery.value.isBlank() &&
                                !filterState.value.onlyDiscount &&
                                filterState.value.sort == SortType.DEFAULT

                        // Any key change cancels the running collector and starts a new one, so
                        // the closure below always sees the current filtered size, loading flag
                        // and hasMore value.
                        LaunchedEffect(
                            gridState,
                            filtered.size,
                            productListLoading.value,
                            productListData.value?.hasMore,
                            canLoadMore,
                            type,
                            id
                        ) {
                            // With a search, discount filter or non-default sort active, the
                            // filtered list no longer matches the server pages, so no further
                            // pages are requested.
                            if (!canLoadMore) return@LaunchedEffect
                            // Emits the index of the last visible cell, or 0 when nothing is laid
                            // out; distinctUntilChanged emits only when that index actually
                            // changes.
                            snapshotFlow {
                                gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                            }
                                .distinctUntilChanged()
                                .collect { lastVisible ->
                                    // 🔽 وقتی ته لیست رسیدی -> next page
                                    if (lastVisible >= filtered.size - 2 &&
                                        !productListLoading.value &&
                                        productListData.value?.hasMore == true
                                    ) {
                                        // Fires within two items of the end: with 20 filtered
                                        // items, a last visible index of 18 or more requests a
                                        // page. The loading check keeps one request from stacking
                                        // on another, and the effect restarts when loading ends,
                                        // which checks the position again.
                                        viewModel.loadNextProductList(type, id.takeIf { type == "category" })
                                    }
                                }
                        }
                        // Logs the ids and stock counts of at most the first twelve filtered
                        // products on each recomposition of this branch; a missing inventory
                        // prints as null.
                        Log.d("NATEL_STOCK", filtered.take(12).joinToString(" | ") { "id=${it.id},stock=${it.inventory?.stockCount}" })

                        // The large bottom padding leaves room to scroll the last row above the
                        // bottom edge of the grid.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                start = 16.dp,
                                end = 16.dp,
                                top = 10.dp,
                                bottom = 140.dp
                            ),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            state = gridState
                        ) {
                            // Compose requires item keys to be unique, so two products with the
                            // same id in the filtered list would throw; stable keys also keep item
                            // state and scroll position when pages are appended.
                            items(
                                count = filtered.size,
                                key = { index -> filtered[index].id }
                            ) { index: Int ->
                                val p = filtered[index]

                                ProductItemContent(
                                    p = p,
                                    onProductClick = onProductClick,
                                    onQuickAdd = onQuickAdd
                                )
                            }

                            // The footer spinner appears only while a later page loads, because it
                            // needs items already present; maxLineSpan makes it fill the whole row
                            // under the grid.
                            if ((type == "all" || type == "category") && productListLoading.value && !productListData.value?.items.isNullOrEmpty()) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(12.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator(
                                            strokeWidth = 2.dp,
                                            modifier = Modifier.size(26.dp)
                                        )
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // The sheet is outside the when, so it can open in any shop state; onApply replaces the
        // whole FilterState, query included, and closes the sheet.
        if (showSheet.value) {
            FilterBottomSheet(
                initial = filterState.value,
                onApply = { filterState.value = it; showSheet.value = false },
                onDismiss = { showSheet.value = false }
            )
        }
    }


    /**
     * Binds the product's id to the click callback and the product itself to quick add, so the
     * grid item needs no knowledge of either callback's type.
     */
    @Composable
    private fun ProductItemContent(
        p: Product,
        onProductClick: (Long) -> Unit,
        onQuickAdd: (Product) -> Unit
    ) {

        ProProductGridItem(
            product = p,
            onClick = { onProductClick(p.id) },
            onQuickAdd = { onQuickAdd(p) },
        )

    }
}
