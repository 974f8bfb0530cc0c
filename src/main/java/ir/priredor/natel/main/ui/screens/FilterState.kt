package ir.priredor.natel.main.ui.screens

/**
 * No-argument instance means empty query, discount off, default sort.
 */
internal data class FilterState(
    val query: String = "",
    val onlyDiscount: Boolean = false,
    val sort: SortType = SortType.DEFAULT
)
