/*
 * Wraps one product page with a status and an optional message. Data may be absent.
 */
package ir.priredor.natel.shop.data.model

data class ProductListResponse(
    val status: String = "",
    val message: String? = null,
    val data: ProductListData? = null
)
