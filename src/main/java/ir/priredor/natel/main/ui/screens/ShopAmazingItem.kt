/*
 * Renders the discounted-products section of the shop list as one lazy-list item: a SectionCard
 * around a ShopProductRow in amazing style, fed the already-filtered products. The constructor
 * callbacks are adapted to the shapes ShopProductRow expects. Each adapter is remembered against
 * its own callback, so it keeps its identity across recompositions until the parent passes a new
 * one.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.shop.ui.component.SectionCard
import ir.priredor.natel.shop.ui.component.ShopProductRow

/**
 * مدیریت محصولات شگفت‌انگیز یا تخفیفات
 */
internal class ShopAmazingItem(
    private val amazingFiltered: List<Product>,
    private val onProductClick: (Long) -> Unit,
    private val onSeeAllClick: (String, Long) -> Unit,
    private val onQuickAdd: (Product) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        SectionCard {
            // Maps the clicked Product to its id, because the outer callback takes only a Long.
            val onProductItemClick = remember(onProductClick) {
                { product: Product -> onProductClick(product.id) }
            }

            // See-all always reports the fixed key "amazing" with id 0 rather than any product id.
            val onSeeAllShopClick = remember(onSeeAllClick) {
                { onSeeAllClick("amazing", 0) }
            }

            // Forwards the product unchanged; keying on onQuickAdd rebuilds this wrapper when the
            // caller supplies a new callback.
            val onQuickAddItemClick = remember(onQuickAdd) {
                { product: Product -> onQuickAdd(product) }
            }

            // ✅ عنوان: تخفیفات شگفت‌انگیز
            ShopProductRow(
                title = "تخفیفات شگفت‌انگیز",
                products = amazingFiltered,
                amazingStyle = true,
                onClick = onProductItemClick,
                onSeeAllClick = onSeeAllShopClick,
                onQuickAdd = onQuickAddItemClick
            )
        }
    }
}
