/*
 * Delivery options for checkout; CheckoutDraft starts with POST by default.
 */
package ir.priredor.natel.order.data.model

/** نوع ارسال */
enum class ShippingType {
    POST,
    COURIER,
    PICKUP
}
