/*
 * Stored order header: nullable links to address, sale type, delivery and payment method, a
 * free-text status, Long money totals and string timestamps.
 */
package ir.priredor.natel.order.data.model

data class Order(
    val id: Long,
    val customer_id: Long,
    val address_id: Long?, // ممکن است هنوز ست نشده باشد
    val sale_type_id: Long?,
    val delivery_method_id: Long?,
    val payment_method_id: Long?,
    val status: String,
    val subtotal: Long,
    val discount_total: Long,
    val delivery_fee: Long,
    val total_payable: Long,
    val note: String?,
    val created_at: String,
    val paid_at: String?
)
