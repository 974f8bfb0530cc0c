package ir.priredor.natel.login.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.login.data.repository.LoginRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Handles the logic for the login screen.
 *
 * @param repository Repository to interact with the authentication service.
 */

class LoginViewModel(
    private val repository: LoginRepository
) : ViewModel() {

    // state managed by a MutableStateFlow
    private val _state = MutableStateFlow<LoginState>(LoginState.Idle)

    /**
     * StateFlow to observe the current state of the login process.
     */
    val state: StateFlow<LoginState>
        get() = _state

    /**
     * Sends a verification code to the provided mobile number.
     *
     * @param phone The mobile number to which the code will be sent.
     */
    fun sendVerificationCode(phone: String) {
        // Rejects empty, short, long or non-digit input without calling the repository, so Error
        // appears at once.
        if (phone.length != 11 || !phone.all { it.isDigit() }) {
            _state.value = LoginState.Error("شماره موبایل باید 11 رقمی و فقط عدد باشد")
            return
        }
        viewModelScope.launch {
            // Set inside the coroutine, before the suspending call, so observers see Loading until
            // the repository returns.
            _state.value = LoginState.Loading
            val result = repository.sendSmsCode(phone)
            _state.value = if (result)
                LoginState.CodeSent
            else
                LoginState.Error("ارسال کد موفقیت‌آمیز نبود")
        }
    }

    /**
     * Requests a verification code for changing the mobile number.
     * The new number must be 11 digits, start with "09" and differ from the old one.
     */
    fun sendChangeMobileCode(oldMobile: String, newMobile: String) {
        // The format is checked before the equality test, so an invalid number gets the format
        // message even when it equals the old one.
        if (newMobile.length != 11 || !newMobile.all { it.isDigit() } || !newMobile.startsWith("09")) {
            _state.value = LoginState.Error("شماره موبایل جدید نامعتبر است")
            return
        } else if (oldMobile == newMobile) {
            _state.value = LoginState.Error("شماره جدید باید متفاوت باشد")
            return
        } else {
            viewModelScope.launch {
                _state.value = LoginState.Loading
                val result = repository.requestMobileChange(oldMobile, newMobile)
                // Both flows end in the same CodeSent state, so observers cannot tell which
                // request succeeded.
                _state.value = if (result)
                    LoginState.CodeSent
                else
                    LoginState.Error("ارسال کد موفقیت‌آمیز نبود")
            }
        }
    }
}
