/*
 * Bundles a customer's required mobile and full name with an optional email and national code.
 */
package ir.priredor.natel.main.ui.profile.data

data class CustomerUpdateRequest(
    val mobile: String,
    val fullName: String,
    val email: String? = null,
    val nationalCode: String? = null
)
