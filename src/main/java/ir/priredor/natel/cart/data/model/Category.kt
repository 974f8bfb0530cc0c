package ir.priredor.natel.cart.data.model

// مدل پایه‌ی کتگوری/برند
data class Category(
    val id: Long,
    val title: String
)
