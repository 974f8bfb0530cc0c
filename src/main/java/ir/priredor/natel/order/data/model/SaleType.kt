/*
 * Payment kinds for a sale; CheckoutDraft starts with CASH unless CREDIT is chosen.
 */
package ir.priredor.natel.order.data.model

enum class SaleType { CASH, CREDIT }
