/*
 * Prices a product line; weight lines divide price times quantity by 1000, so 5000 and 250 give
 * 1250.
 */
package ir.priredor.natel.cart.data.model

data class CartItem(
    val product: Product,
    val quantity: Int
) {
    fun linePrice(): Long = when (product.sellType) {
        SellType.COUNT       -> product.price * quantity
        SellType.WEIGHT_GRAM -> (product.price * quantity) / 1000L
    }
}
