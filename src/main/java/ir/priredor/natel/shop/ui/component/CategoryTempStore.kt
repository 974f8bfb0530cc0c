package ir.priredor.natel.shop.ui.component

import ir.priredor.natel.shop.data.model.CategoryItem

/** Holds the categories loaded on the shop home, for the categories screen to read. */
object CategoryTempStore {
    var categories: List<CategoryItem> = emptyList()
        private set

    fun setCategories(list: List<CategoryItem>) {
        categories = list
    }
}
