package ir.priredor.natel.shop.data.model

/** نظر کاربر */
data class Review(
    val id: Long,
    val name: String,
    val message: String,
    val rating: Int = 5
)
