/*
 * Carries a status and, when present, address titles, message or details.
 */
package ir.priredor.natel.main.ui.profile.data

data class AddressTitlesResponse(
    val status: String,
    val data: List<AddressTitleDto>? = null,
    val message: String? = null,
    val details: String? = null
)
