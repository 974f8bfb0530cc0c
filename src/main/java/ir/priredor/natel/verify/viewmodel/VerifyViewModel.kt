/*
 * Runs phone-code verification, mobile-change verification and code resends by calling the
 * repository inside viewModelScope, then publishes each outcome on the state flow. Verify actions
 * set Loading first, while resends do not. Each action then ends in Verified, CodeResent or Error.
 * A separate counter flow starts at 120, and startCounter lowers it by one each second. Each
 * successful resend sets the counter back to 120 and calls startCounter.
 */
package ir.priredor.natel.verify.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.verify.data.repository.VerifyRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VerifyViewModel(
    private val repository: VerifyRepository
) : ViewModel() {

    private val _state = MutableStateFlow<VerifyState>(VerifyState.Idle)
    val state: StateFlow<VerifyState> = _state

    private val _counter = MutableStateFlow(120)
    val counter: StateFlow<Int> = _counter
    /**
     * Stops once the value reaches zero, so from 120 this takes about two minutes; viewModelScope
     * cancels the loop when the ViewModel is cleared.
     */
    fun startCounter() {
        viewModelScope.launch {
            while (_counter.value > 0) {
                delay(1000)
                _counter.value -= 1
            }
        }
    }

    fun verifyCode(phone: String, code: String) {
        viewModelScope.launch {
            _state.value = VerifyState.Loading
            // The repository result is read only through isSuccess and exceptionOrNull.
            val result = repository.verifyCode(phone, code)

            if (result.isSuccess) {
                _state.value = VerifyState.Verified
            } else {
                // Fixed fallback text is used when there is no exception or it has no message.
                _state.value = VerifyState.Error(
                    result.exceptionOrNull()?.message ?: "خطای نامعلوم"
                )
            }
        }
    }

    fun resendCode(phone: String) {
        viewModelScope.launch {

            Log.d("ResendCode", "Mobile : $phone")
            val result = repository.resendCode(phone)


            if (result.isSuccess) {
                // The reset must come before startCounter, because a loop started at zero would
                // exit at once.
                _counter.value = 120
                startCounter()
                _state.value = VerifyState.CodeResent
            } else {
                _state.value = VerifyState.Error(
                    result.exceptionOrNull()?.message ?: "ارسال مجدد موفق نبود"
                )
            }
        }
    }

    /**
     * Same flow as verifyCode, but it confirms the code for moving from oldMobile to newMobile.
     */
    fun verifyMobileChange(oldMobile: String, newMobile: String, code: String) {
        viewModelScope.launch {
            _state.value = VerifyState.Loading
            val result = repository.verifyMobileChange(oldMobile, newMobile, code)

            if (result.isSuccess) {
                _state.value = VerifyState.Verified
            } else {
                _state.value = VerifyState.Error(
                    result.exceptionOrNull()?.message ?: "خطای نامعلوم"
                )
            }
        }
    }

    /**
     * Without a Loading step, the previous state stays visible until the repository answers.
     */
    fun resendMobileChange(oldMobile: String, newMobile: String) {
        viewModelScope.launch {
            val result = repository.resendMobileChange(oldMobile, newMobile)


            if (result.isSuccess) {
                _counter.value = 120
                startCounter()
                _state.value = VerifyState.CodeResent
            } else {
                _state.value = VerifyState.Error(
                    result.exceptionOrNull()?.message ?: "ارسال مجدد موفق نبود"
                )
            }
        }
    }
}
