/*
 * Marks whether a product is sold by unit count or by grams.
 */
package ir.priredor.natel.cart.data.model

enum class SellType { COUNT, WEIGHT_GRAM }
