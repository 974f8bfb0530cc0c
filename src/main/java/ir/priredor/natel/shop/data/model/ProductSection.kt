/*
 * Groups a list of products under one display title.
 */
package ir.priredor.natel.shop.data.model

import ir.priredor.natel.cart.data.model.Product

data class ProductSection(
    val title: String,
    val products: List<Product>
)
