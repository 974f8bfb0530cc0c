/*
 * Describes one customer address. Only id is required, and every other field is nullable and
 * defaults to null.
 */
package ir.priredor.natel.main.ui.profile.data

/**
 * is_default and is_active are nullable Int rather than Boolean, so callers must compare the
 * numbers themselves.
 */
data class CustomerAddressDto(
    val id: Long,
    val title_id: Long? = null,
    val title: String? = null,
    val receiver_name: String? = null,
    val receiver_mobile: String? = null,
    val province: String? = null,
    val city: String? = null,
    val postal_code: String? = null,
    val full_address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val is_default: Int? = null,
    val is_active: Int? = null,
    val created_at: String? = null
)
