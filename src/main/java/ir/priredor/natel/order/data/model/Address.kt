package ir.priredor.natel.order.data.model

/** آدرس گیرنده برای ارسال سفارش */
data class Address(
    val receiverName: String,
    val postalCode: String,
    val landline: String,
    val address1: String
)
