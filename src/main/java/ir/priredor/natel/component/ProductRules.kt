/*
 * Derives per-product quantity rules from the sell type, in grams for weight items and units for
 * counted ones. Fixed defaults apply when purchase limits are missing. clampQty merges step, min,
 * max and stock into one allowed quantity.
 */
package ir.priredor.natel.component

import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType

fun Product.stepOf(): Int = when (sellType) {
    SellType.WEIGHT_GRAM -> purchaseLimit?.stepGram ?: 250
    SellType.COUNT -> purchaseLimit?.stepCount ?: 1
}

fun Product.minOf(): Int = when (sellType) {
    SellType.WEIGHT_GRAM -> purchaseLimit?.minGram ?: stepOf()
    SellType.COUNT -> purchaseLimit?.minCount ?: 1
}

fun Product.maxOf(): Int = when (sellType) {
    SellType.WEIGHT_GRAM -> purchaseLimit?.maxGram ?: 50_000
    SellType.COUNT -> purchaseLimit?.maxCount ?: Int.MAX_VALUE
}

/** موجودی کالا — اگر نداشت null */
fun Product.stockLimitOrNull(): Int? = if (sellType == SellType.WEIGHT_GRAM) inventory?.stockGram else inventory?.stockCount

fun Product.isOutOfStock(): Boolean = stockLimitOrNull()?.let { it <= 0 } == true

fun Product.clampQty(qty: Int): Int {
    val step = stepOf()
    val min = minOf()
    val max = maxOf()
    val stock = stockLimitOrNull() ?: Int.MAX_VALUE

    // This calls the private two-argument minOf, not Product.minOf(). Without stock data the cap
    // is just max.
    val hardMax = minOf(max, stock)
    // coerceIn throws on an empty range, e.g. when stock is below the minimum
    val safe = if (hardMax < min) hardMax else qty.coerceIn(min, hardMax)
    // Example: a weight item with min 250 and stock 0 gives hardMax 0 and safe 0, so the result is
    // the step, 250.
    return if (safe <= 0) step else safe
}


private fun minOf(a: Int, b: Int) = if (a < b) a else b
