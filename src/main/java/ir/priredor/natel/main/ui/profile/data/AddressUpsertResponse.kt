/*
 * Carries a status plus an optional id payload, message and details.
 */
package ir.priredor.natel.main.ui.profile.data

data class AddressUpsertResponse(
    val status: String,
    val data: AddressUpsertData? = null,
    val message: String? = null,
    val details: String? = null
)
