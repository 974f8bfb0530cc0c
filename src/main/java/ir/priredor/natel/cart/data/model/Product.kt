/*
 * Holds one catalog item's pricing, stock and purchase settings, and derives discount and
 * low-stock flags from them. The discount helpers compare oldPrice against price, and the stock
 * check reads the nested inventory's stockCount.
 */
package ir.priredor.natel.cart.data.model

data class Product(
    val id: Long,
    val productCode: String,
    val title: String,
    val category: Category,
    val brand: Brand? = null,
    val price: Long,
    val oldPrice: Long? = null,
    val imageUrls: List<String> = emptyList(),
    val sellType: SellType = SellType.COUNT,
    val inventory: Inventory = Inventory(),
    val purchaseLimit: PurchaseLimit = PurchaseLimit(minCount = 1, stepCount = 1, stepGram = 250),
    val description: String? = null,
    val shortSpecs: List<Pair<String, String>> = emptyList(),
    val isAmazing: Boolean = false,
    val isBestSeller: Boolean = false,
    val isNewest: Boolean = false,
    val isActive: Boolean = true,
    val rating: Float? = null,
    val reviewCount: Int? = null,
    val createdAt: Long? = null,
    val updatedAt: Long? = null
) {
    fun hasDiscount(): Boolean = oldPrice != null && oldPrice > price
    /**
     * Truncates toward zero: oldPrice 1000 and price 750 give 25. The clamp keeps the result
     * within 0 to 100.
     */
    fun discountPercent(): Int = if (!hasDiscount()) 0 else (((oldPrice!! - price).toDouble() * 100.0 / oldPrice) .toInt()).coerceIn(0, 100)
    fun isLowStock(): Boolean = inventory.stockCount != null && inventory.stockCount in 1..5
}
