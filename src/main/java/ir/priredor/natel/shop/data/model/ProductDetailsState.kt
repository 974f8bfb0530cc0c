/*
 * Models the three states of loading one product: in progress, a found product, or error text.
 */
package ir.priredor.natel.shop.data.model

import ir.priredor.natel.cart.data.model.Product

sealed class ProductDetailsState {
    object Loading : ProductDetailsState()
    data class Success(val product: Product) : ProductDetailsState()
    data class Error(val message: String) : ProductDetailsState()
}
