package ir.priredor.natel.order.data.model

import ir.priredor.natel.cart.data.model.CartItem

/**
 * مدل پایهٔ پرداخت (Draft).
 */

data class CheckoutDraft(
    val items: List<CartItem>,
    val saleType: SaleType = SaleType.CASH,      // نقدی/نسیه
    val shippingType: ShippingType = ShippingType.POST,
    val address: Address? = null,
    val shippingCost: Long = 0L,                 // هزینه ارسال
    val discountAmount: Long = 0L
) {
    /** جمع خطوط (روی linePrice() هر آیتم) */
    fun itemsTotal(): Long = items.sumOf { it.linePrice() }

    /** مبلغ قابل پرداخت نهایی = (جمع اقلام - تخفیف) + ارسال */
    fun payableTotal(): Long = (itemsTotal() - discountAmount + shippingCost).coerceAtLeast(0L)
}
