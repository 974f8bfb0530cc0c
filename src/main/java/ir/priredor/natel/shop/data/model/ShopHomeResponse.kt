/*
 * Pairs the home payload with a status and an optional error message.
 */
package ir.priredor.natel.shop.data.model

data class ShopHomeResponse(
    val status: String,
    val data: ShopHomeData? = null,
    val message: String? = null
)
