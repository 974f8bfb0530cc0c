/*
 * Carries old and new mobile numbers plus a code, all required.
 */
package ir.priredor.natel.main.ui.profile.data

data class MobileChangeVerifyRequest(
    val oldMobile: String,
    val newMobile: String,
    val code: String
)
