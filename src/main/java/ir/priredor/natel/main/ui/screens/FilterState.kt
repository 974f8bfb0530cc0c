package ir.priredor.natel.main.ui.screens

/**
 * File-private; no-argument instance means empty query, discount off, default sort.
 */
private data class FilterState(
    val query: String = "",
    val onlyDiscount: Boolean = false,
    val sort: SortType = SortType.DEFAULT
)
