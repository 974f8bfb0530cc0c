/*
 * Six string fields, all defaulting to empty, so UserProfile() builds a blank profile.
 */
package ir.priredor.natel.main.ui.profile.data

data class UserProfile(
    val fullName: String = "",
    val landline: String = "",
    val address1: String = "",
    val address2: String = "",
    val receiverName: String = "",
    val postalCode: String = "",
)
