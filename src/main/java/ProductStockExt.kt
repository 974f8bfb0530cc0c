/*
 * Marks a product out of stock only when its stock count is known and at most zero.
 */
import ir.priredor.natel.cart.data.model.Product

fun Product.isOutOfStock(): Boolean {
    val stock = inventory?.stockCount
    return stock != null && stock <= 0
}
