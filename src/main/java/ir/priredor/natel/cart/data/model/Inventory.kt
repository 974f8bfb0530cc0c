/*
 * Stock is only out when the field for the sell type is set and is zero or below; null never
 * counts.
 */
package ir.priredor.natel.cart.data.model

data class Inventory(
    val stockCount: Int? = null,         // تعداد شمارش
    val stockGram: Int? = null           // وزن بر حسب گرم
) {
    fun isOutOfStock(sellType: SellType): Boolean = when (sellType) {
        SellType.COUNT -> (stockCount != null && stockCount <= 0)
        SellType.WEIGHT_GRAM -> (stockGram != null && stockGram <= 0)
    }
}
