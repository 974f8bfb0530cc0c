/*
 * Carries out the queued step of the mobile-number change flow, but only while changeMobileLoading
 * is true and pendingAction is set. A "request" action asks the repository to send a code for
 * moving from serverMobile to newMobile, and switches stepVerify on when that succeeds. A "verify"
 * action sends otpCode; on success it saves the new number to the session, updates serverMobile
 * and closes the dialog. Every non-null action clears pendingAction and loading afterwards, so
 * callers set both before calling.
 */
package ir.priredor.natel.main.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.splash.utils.UserSession

suspend fun changeMobileAction(
    repository: ProfileRepository,
    changeMobileLoading: MutableState<Boolean>,
    pendingAction: MutableState<String?>,
    serverMobile: MutableState<String>,
    newMobile: MutableState<String>,
    stepVerify: MutableState<Boolean>,
    changeMobileError: MutableState<String?>,
    otpCode: MutableState<String>,
    context: Context,
    showChangeMobileDialog: MutableState<Boolean>
) {
    // If loading is set but the action is null, nothing changes and loading stays true.
    if (changeMobileLoading.value) {
        val action = pendingAction.value
        if (action != null) {
            // The number currently held from the server is the old number in both repository
            // calls.
            val oldMobile = serverMobile.value
            if (action == "request") {
                repository.requestMobileChange(oldMobile, newMobile.value).onSuccess {
                    stepVerify.value = true
                }.onFailure {
                    // Uses the exception message, or a fixed fallback text when it is null;
                    // stepVerify stays false, so the user remains on the request step.
                    changeMobileError.value = it.message ?: "ارسال کد ناموفق بود"
                }
                pendingAction.value = null
                changeMobileLoading.value = false
            } else if (action == "verify") {
                repository.verifyMobileChange(oldMobile, newMobile.value, otpCode.value).onSuccess {
                    // Saved to the session first, then mirrored into serverMobile, so both hold
                    // newMobile when this branch ends.
                    UserSession.savePhone(context, newMobile.value)
                    serverMobile.value = newMobile.value
                    showChangeMobileDialog.value = false
                }.onFailure {
                    changeMobileError.value = it.message ?: "تایید ناموفق بود"
                }
                pendingAction.value = null
                changeMobileLoading.value = false
            } else {
                // Any other action string makes no repository call and only resets the state.
                pendingAction.value = null
                changeMobileLoading.value = false
            }
        }
    }
}
