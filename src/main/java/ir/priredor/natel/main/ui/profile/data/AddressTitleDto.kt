/*
 * Holds one address title option as a numeric id and a label.
 */
package ir.priredor.natel.main.ui.profile.data

data class AddressTitleDto(
    val id: Long,
    val title: String
)
