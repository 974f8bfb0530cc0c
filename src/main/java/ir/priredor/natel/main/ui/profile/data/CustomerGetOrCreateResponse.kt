package ir.priredor.natel.main.ui.profile.data

/**
 * پاسخ:
 * { "status":"...", "data":{...}, "message":"...", "details":"..." }
 */
data class CustomerGetOrCreateResponse(
    val status: String,
    val data: CustomerDto? = null,
    val message: String? = null,
    val details: String? = null
)
