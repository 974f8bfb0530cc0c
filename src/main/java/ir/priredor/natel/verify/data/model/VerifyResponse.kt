/*
 * Has the same shape as SendOtpResponse: a success flag plus a non-null message.
 */
package ir.priredor.natel.verify.data.model

data class VerifyResponse(
    val success: Boolean,
    val message: String
)
