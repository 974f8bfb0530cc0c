/*
 * Reply with a success flag and a message, both of them non-null.
 */
package ir.priredor.natel.verify.data.model

data class SendOtpResponse(
    val success: Boolean,
    val message: String
)
