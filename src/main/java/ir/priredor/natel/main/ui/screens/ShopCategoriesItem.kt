/*
 * Builds the category row of the shop list by prepending a synthetic "all products" entry to the
 * categories from ShopHomeData. Clicks are routed by id. The see-all action stores the category
 * list in CategoryTempStore before it calls the navigation callback.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import ir.priredor.natel.shop.data.model.CategoryItem
import ir.priredor.natel.shop.data.model.ShopHomeData
import ir.priredor.natel.shop.ui.component.CategoryTempStore
import ir.priredor.natel.shop.ui.component.ShopCategoriesRow

/**
 * مدیریت دسته‌بندی‌ها
 */
internal class ShopCategoriesItem(
    private val data: ShopHomeData,
    private val onSeeAllClick: (String, Long) -> Unit,
    private val onCategoryClick: (Long) -> Unit,
    private val onSeeAllCategories: () -> Unit
) {
    /**
     * data.categories must be non-empty, since first() throws NoSuchElementException otherwise.
     * The first category only serves as a template for copy, so its remaining fields carry over
     * into the synthetic entry.
     */
    @Composable
    fun LazyItemScope.Content() {
        // ✅ ساخت Item "همه محصولات"
        val allProductsItem = data.categories.first()
            .copy(id = 0L, title = "همه محصولات", iconUrl = null)

        // For example, categories with ids 5 and 7 give row items with ids 0, 5, 7.
        val items = listOf(allProductsItem) + data.categories

        // Id 0 marks the synthetic entry and leads to see-all with key "all". Any other id goes to
        // onCategoryClick.
        val onItemClick = remember(onSeeAllClick, onCategoryClick) {
            { item: CategoryItem ->
                if (item.id == 0L) {
                    onSeeAllClick("all", 0L)
                } else {
                    onCategoryClick(item.id)
                }
            }
        }
        // Keyed on data, so new home data rebuilds the lambda and the list it stores.
        val onSeeAllCat = remember(data, onSeeAllCategories) {
            {
                CategoryTempStore.setCategories(data.categories)
                onSeeAllCategories()
            }
        }

        ShopCategoriesRow(
            title = "دسته‌بندی محصولات",
            items = items,
            onClick = onItemClick,
            onSeeAllClick = onSeeAllCat
        )
    }
}
