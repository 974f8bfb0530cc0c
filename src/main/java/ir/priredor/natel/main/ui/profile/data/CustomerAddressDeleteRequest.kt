/*
 * Identifies one address by its id together with a mobile number string.
 */
package ir.priredor.natel.main.ui.profile.data

data class CustomerAddressDeleteRequest(
    val mobile: String,
    val id: Long
)
