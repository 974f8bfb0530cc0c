package ir.priredor.natel.cart.data.model

/**
 * Product's default sets a minimum count of 1, a count step of 1 and a gram step of 250.
 */
data class PurchaseLimit(
    val minCount: Int? = null,       // COUNT type
    val maxCount: Int? = null,       // COUNT type
    val minGram: Int? = null,        // WEIGHT_GRAM type
    val maxGram: Int? = null,        // WEIGHT_GRAM type
    val stepCount: Int? = null,      // +/- step for count
    val stepGram: Int? = null        // +/- step for grams
)
