/*
 * One stored order line, linked by order_id and product_id, with both count and gram quantities;
 * only title is var, so it can be reassigned.
 */
package ir.priredor.natel.order.data.model

data class OrderItem(
    val id: Long,
    val order_id: Long,
    val product_id: Long,
    val sell_type: String,
    val unit_price: Long,
    val old_unit_price: Long?,
    val discount_percent: Int?,
    val qty_count: Int,
    val qty_grams: Int,
    val line_total: Long,
    val created_at: String,
    var title: String
)
