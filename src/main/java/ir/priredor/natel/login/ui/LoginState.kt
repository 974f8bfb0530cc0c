package ir.priredor.natel.login.ui

/**
 * Api call state for login or sending verification code.
 *
 * @see Idle Initial state, no action taken yet.
 * @see Loading API call in progress.
 * @see Error API call failed with an error message.
 * @see CodeSent Verification code sent successfully.
 */
sealed class LoginState {
    /**
     * Initial state, no action taken yet.
     */
    object Idle : LoginState()

    /**
     * API call in progress.
     */
    object Loading : LoginState()

    /**
     * API call failed with an error message.
     */
    data class Error(val message: String) : LoginState()

    /**
     * Verification code sent successfully.
     */
    object CodeSent : LoginState()
}
