/*
 * Pairs a required status with optional data, message and details fields.
 */
package ir.priredor.natel.main.ui.profile.data

data class MobileChangeRequestResponse(
    val status: String,
    val data: MobileChangeData? = null,
    val message: String? = null,
    val details: String? = null
)
