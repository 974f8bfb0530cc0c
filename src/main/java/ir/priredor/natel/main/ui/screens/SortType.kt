/*
 * Defines four sort options, each carrying a fixed title string.
 */
package ir.priredor.natel.main.ui.screens

enum class SortType(val title: String) {
    DEFAULT("پیش‌فرض"),
    CHEAPEST("ارزان‌ترین"),
    MOST_EXPENSIVE("گران‌ترین"),
    MOST_DISCOUNT("بیشترین تخفیف")
}
