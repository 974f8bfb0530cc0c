/*
 * Holds the request and response shapes for changing a mobile number. The verify request sends
 * both numbers again along with the code.
 */
package ir.priredor.natel.verify.data.model

/**
 * DTOs مرتبط با تغییر شماره همراه
 */
class ChangeMobile {
    data class MobileChangeRequest(
        val oldMobile: String,
        val newMobile: String
    )

    data class MobileChangeResendData(
        val expiresIn: Int? = null
    )

    /**
     * Only status is required here. The data, message and details fields default to null when they
     * are absent.
     */
    data class MobileChangeResendResponse(
        val status: String,
        val data: MobileChangeResendData? = null,
        val message: String? = null,
        val details: String? = null
    )

    data class MobileChangeVerifyRequest(
        val oldMobile: String,
        val newMobile: String,
        val code: String
    )

    data class MobileChangeVerifyResponse(
        val status: String,
        val message: String? = null,
        val details: String? = null
    )
}
