package ir.priredor.natel.main.ui.profile.data

/**
 * پاسخ:
 * { "status":"...", "data":[...], "message":"...", "details":"..." }
 */
data class CustomerAddressesResponse(
    val status: String,
    val data: List<CustomerAddressDto>? = null,
    val message: String? = null,
    val details: String? = null
)
