/*
 * Holds a single numeric address id, used as AddressUpsertResponse's data.
 */
package ir.priredor.natel.main.ui.profile.data

data class AddressUpsertData(
    val id: Long
)
