/*
 * Request body carrying just the mobile number that the code is sent to.
 */
package ir.priredor.natel.verify.data.model

data class SendOtpRequest(
    val mobile: String
)
