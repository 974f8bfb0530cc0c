/*
 * Holds one page of products with counters that tell whether more pages remain.
 */
package ir.priredor.natel.shop.data.model

import ir.priredor.natel.cart.data.model.Product

data class ProductListData(
    val page: Int = 1,
    val pageSize: Int = 20,
    val total: Int = 0,
    val items: List<Product> = emptyList()
) {
    /**
     * For example, page 2 with pageSize 20 and total 45 gives 40 < 45, so true. A total of 0
     * always gives false.
     */
    val hasMore: Boolean
        get() = (page * pageSize) < total
}
