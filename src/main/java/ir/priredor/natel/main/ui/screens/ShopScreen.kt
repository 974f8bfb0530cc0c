/*
 * Renders the shop home screen from the state flow of ShopViewModel, with everything laid out
 * right to left. It shows a spinner while loading, an error view with retry on failure, and an
 * empty view when every home list is empty. Otherwise it shows a lazy column of banners, search,
 * categories and product rows. One query string filters the offer, best-seller, newest and section
 * lists by title or product code, and each filtered list is recomputed only when the query or its
 * source list changes. While the screen stays composed, it loads a cart repository once and
 * reloads the shop data every five minutes.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.cart.data.repository.CartRepository
import ir.priredor.natel.component.AppEmptyState
import ir.priredor.natel.component.AppErrorState
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.shop.data.model.ProductSection
import ir.priredor.natel.shop.ui.component.CategoryTempStore
import ir.priredor.natel.shop.ui.component.SectionCard
import ir.priredor.natel.shop.ui.component.ShopProductRow
import ir.priredor.natel.shop.viewmodel.ShopState
import ir.priredor.natel.shop.viewmodel.ShopViewModel

import kotlinx.coroutines.delay

@Composable
fun ShopScreen(
    viewModel: ShopViewModel,
    onCategoryClick: (Long) -> Unit = {},
    onProductClick: (Long) -> Unit = {},
    onSeeAllClick: (type: String, id: Long) -> Unit = { _, _ -> },
    onSeeAllCategories: () -> Unit = {},
    onQuickAdd: (Product) -> Unit = {},
) {
    // collectAsState recomposes this function whenever a new ShopState is emitted, which switches
    // between the three branches below.
    val state by viewModel.state.collectAsState()
    // The same MutableState is handed to ShopSearchBarItem and ShopSearchResultText, so both read
    // and write one query. It resets when the screen leaves composition.
    val query = remember { mutableStateOf("") }

    // Preload cart once
    val ctx = LocalContext.current
    // remember keeps one repository for the life of this composition, so recompositions do not
    // build a new one each time.
    val cartRepo = remember { CartRepository(ctx) }
    // With Unit as the key, the load runs once on entering composition and is not repeated on
    // recomposition.
    LaunchedEffect(Unit) { cartRepo.load() }

    // Remembered so that a snackbar already on screen survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Initial load + periodic refresh (every 5 minutes)
    LaunchedEffect(Unit) { viewModel.load() }
    // The loop ends only when the effect is cancelled as the screen leaves composition. Because
    // the delay comes before the call, the first forced reload happens 5 × 60000 = 300000 ms after
    // entering.
    LaunchedEffect(Unit) {
        while (true) {
            delay(5 * 60_000L)
            viewModel.forceReload()
        }
    }

    // Applied around every branch, so the loading, error and success layouts are all mirrored and
    // "start" means the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        when (val s = state) {
            is ShopState.Loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(12.dp))
                        Text("در حال دریافت اطلاعات...", fontSize = 13.sp, fontFamily = iranSansFontNormal)
                    }
                }
            }
            is ShopState.Error -> AppErrorState(message = s.message, onRetry = { viewModel.load() })
            is ShopState.Success -> {
                val data = s.data
                // This is true only when all six lists are empty; for example, banners alone with
                // no products still take the full layout path.
                val isEmpty = data.bannerUrls.isEmpty() &&
                        data.categories.isEmpty() &&
                        data.amazingOffers.isEmpty() &&
                        data.bestSellers.isEmpty() &&
                        data.sections.isEmpty() &&
                        data.newestProducts.isEmpty()
                if (isEmpty) {
                    AppEmptyState(
                        title = "فعلاً محصولی برای نمایش وجود ندارد",
                        subtitle = "کمی بعد دوباره امتحان کنید",
                        actionText = "تلاش مجدد",
                        onAction = { viewModel.load() },
                    )
                    // This returns from the provider lambda, so nothing below is composed for this
                    // state.
                    return@CompositionLocalProvider
                }

                // Trimming means a query of only spaces becomes empty and matches every product,
                // and " abc " is matched as "abc".
                val q = query.value.trim()
                val amazingFiltered = remember(q, data.amazingOffers) { data.amazingOffers.filter { matchesQuery(q, it) } }
                val bestFiltered = remember(q, data.bestSellers) { data.bestSellers.filter { matchesQuery(q, it) } }
                val newestFiltered = remember(q, data.newestProducts) { data.newestProducts.filter { matchesQuery(q, it) } }
                // Sections with no matching products are dropped, so an index here may differ from
                // the same section's index in data.sections.
                val sectionsFiltered = remember(q, data.sections) {
                    data.sections.map { s -> s.copy(products = s.products.filter { matchesQuery(q, it) }) }
                        .filter { it.products.isNotEmpty() }
                }

                // Expose categories via temp store
                CategoryTempStore.setCategories(data.categories)

                // The Box lets the snackbar host overlay the bottom of the list instead of taking
                // space in it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Each row is gated on its unfiltered list but given the filtered one, so a
                    // row stays in the column while a search is active even if its filtered list
                    // is empty. The 140 dp bottom padding keeps the last row clear of the bottom
                    // area.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(top = 12.dp, bottom = 140.dp),
                        verticalArrangement = Arrangement.spacedBy(30.dp)
                    ) {
                        // 1) Banners
                        item {
                            // Each item object is constructed inside the item's composition, and
                            // its Content is called with that object as the receiver.
                            with(ShopBannerItem(data)) { Content() }
                        }

                        // 2) Search bar
                        item { with(ShopSearchBarItem(query)) { Content() } }

                        // 2.1) Empty-search message
                        if (query.value.isNotBlank() &&
                            amazingFiltered.isEmpty() && bestFiltered.isEmpty() && newestFiltered.isEmpty() && sectionsFiltered.isEmpty()) {
                            // This appears only when the query is not blank and all four filtered
                            // lists are empty; banners and categories are not filtered, so they
                            // still show above it.
                            item { with(ShopSearchResultText(query)) { Content() } }
                        }

                        // 3) Categories
                        if (data.categories.isNotEmpty()) item { with(ShopCategoriesItem(data, onSeeAllClick, onCategoryClick, onSeeAllCategories)) { Content() } }

                        // 4) Amazing offers
                        if (data.amazingOffers.isNotEmpty()) item { with(ShopAmazingItem(amazingFiltered, onProductClick, onSeeAllClick, onQuickAdd)) { Content() } }

                        // 5) Best sellers
                        if (data.bestSellers.isNotEmpty()) item { BestSellersRow(bestFiltered, onProductClick, onSeeAllClick, onQuickAdd) }

                        // 5.5) Newest products (if provided)
                        if (data.newestProducts.isNotEmpty()) item { NewestProductsRow(newestFiltered, onProductClick, onSeeAllClick, onQuickAdd) }

                        // 6) Product sections
                        items(sectionsFiltered.size) { i ->
                            ProductSectionItem(sectionsFiltered, i, onProductClick, onSeeAllClick, onQuickAdd, data.sections)
                        }
                    }

                    // Snackbar host
                    SnackbarHost(
                        hostState = snackbarHostState,
                        modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
                    )
                }
            }
        }
    }
}

/**
 * A blank query accepts every product. Otherwise it is a case-insensitive substring test on title
 * or product code; for example, "ab" matches the title "Tab".
 */
private fun matchesQuery(q: String, p: Product): Boolean {
    if (q.isBlank()) return true
    return p.title.contains(q, ignoreCase = true) || p.productCode.contains(q, ignoreCase = true)
}

/**
 * Gram-sold products use the purchase limit's minimum count, then its step count, then 250 when
 * neither is set. For example, a null minCount with stepCount 100 gives 100, and any other sell
 * type gives 1.
 */
private fun defaultQty(p: Product): Int = when (p.sellType) {
    SellType.WEIGHT_GRAM -> p.purchaseLimit?.minCount ?: p.purchaseLimit?.stepCount ?: 250
    else -> 1
}

/**
 * The "best" type is what the see-all callback receives for this row.
 */
@Composable
private fun BestSellersRow(
    products: List<Product>,
    onProductClick: (Long) -> Unit,
    onSeeAllClick: (String, Long) -> Unit,
    onQuickAdd: (Product) -> Unit
) = HomeProductRow("محصولات پرفروش", "best", products, onProductClick, onSeeAllClick, onQuickAdd)

/**
 * Same shape as the best-seller row, but see-all reports the "newest" type.
 */
@Composable
private fun NewestProductsRow(
    products: List<Product>,
    onProductClick: (Long) -> Unit,
    onSeeAllClick: (String, Long) -> Unit,
    onQuickAdd: (Product) -> Unit
) = HomeProductRow("جدیدترین محصولات", "newest", products, onProductClick, onSeeAllClick, onQuickAdd)

/** One home row in a SectionCard; "see all" opens the list of [type]. */
@Composable
private fun HomeProductRow(
    title: String,
    type: String,
    products: List<Product>,
    onProductClick: (Long) -> Unit,
    onSeeAllClick: (String, Long) -> Unit,
    onQuickAdd: (Product) -> Unit
) {
    // See-all always sends id 0, so for these rows only the type string tells the receiver which
    // list to open.
    SectionCard {
        ShopProductRow(
            title = title,
            products = products,
            onClick = { onProductClick(it.id) },
            onSeeAllClick = { onSeeAllClick(type, 0L) },
            onQuickAdd = onQuickAdd
        )
    }
}

/**
 * Shows sections[index]. "See all" sends the section's index in allSections (the unfiltered home
 * list), which is what the product list reads for type "section".
 */
@Composable
private fun ProductSectionItem(
    sections: List<ProductSection>,
    index: Int,
    onProductClick: (Long) -> Unit,
    onSeeAllClick: (String, Long) -> Unit,
    onQuickAdd: (Product) -> Unit,
    allSections: List<ProductSection>
) {
    // The index must be valid for sections; the caller guarantees this by iterating items over
    // sectionsFiltered.size.
    val section = sections[index]
    SectionCard {
        // The section is looked up by title, so when two sections share a title the first one's
        // index is sent. A title missing from allSections yields -1.
        ShopProductRow(
            title = section.title,
            products = section.products,
            onClick = { onProductClick(it.id) },
            onSeeAllClick = { onSeeAllClick("section", allSections.indexOfFirst { it.title == section.title }.toLong()) },
            onQuickAdd = onQuickAdd
        )
    }
}
