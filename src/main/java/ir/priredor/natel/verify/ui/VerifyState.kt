/*
 * Sealed hierarchy of four screen states, where Success and Error each carry a display message.
 */
package ir.priredor.natel.verify.ui

// UI state for verification screens
sealed class VerifyState {
    object Idle : VerifyState()
    object Loading : VerifyState()
    data class Success(val message: String) : VerifyState()
    data class Error(val message: String) : VerifyState()
}
