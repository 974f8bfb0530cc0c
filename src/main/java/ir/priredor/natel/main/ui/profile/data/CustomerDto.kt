package ir.priredor.natel.main.ui.profile.data

/**
 * مدل مشتری:
 * {id,fullName,mobile,email,nationalCode,isActive,createdAt,hasAddress,isProfileComplete}
 */
data class CustomerDto(
    val id: Long,

    val fullName: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val nationalCode: String? = null,

    val isActive: Boolean? = null,
    val createdAt: String? = null,

    val hasAddress: Boolean? = null,
    val isProfileComplete: Boolean? = null
)
