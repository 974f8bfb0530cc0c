package ir.priredor.natel.main.ui.profile.data

/**
 * payload برای ثبت/ویرایش آدرس.
 */
data class CustomerAddressUpsertRequest(
    val id: Long? = null,

    val mobile: String,

    val titleId: Long? = null,

    val receiverName: String? = null,
    val receiverMobile: String? = null,

    val province: String? = null,
    val city: String? = null,
    val postalCode: String? = null,

    val fullAddress: String,

    val latitude: Double? = null,
    val longitude: Double? = null,

    val isDefault: Int = 0
)
