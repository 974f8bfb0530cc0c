/*
 * Pairs the mobile number with the code that is to be checked.
 */
package ir.priredor.natel.verify.data.model

data class VerifyRequest(
    val mobile: String,
    val code: String
)
