/*
 * Required status plus optional message and details, both defaulting to null.
 */
package ir.priredor.natel.main.ui.profile.data

data class SimpleStatusResponse(
    val status: String,
    val message: String? = null,
    val details: String? = null
)
