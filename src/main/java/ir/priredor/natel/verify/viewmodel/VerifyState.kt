/*
 * Verification outcomes that VerifyViewModel publishes; only Error carries a message, the other
 * four are singletons.
 */
package ir.priredor.natel.verify.viewmodel

sealed class VerifyState {
    object Idle : VerifyState()
    object Loading : VerifyState()
    object Verified : VerifyState()
    object CodeResent : VerifyState()

    data class Error(val message: String) : VerifyState()
}
