package ir.priredor.natel.shop.data.model

/** دسته‌بندی ساده */
data class CategoryItem(
    val id: Long,
    val title: String,
    val iconUrl: String? = null
)
