/*
 * Sends the edited profile fields to the repository as one update request and reports the outcome
 * through the caller's Compose state holders. Inputs are trimmed first, and blank optional fields
 * become null. On success, a message is set and a UserProfile holding only the full name is saved
 * locally.
 */
package ir.priredor.natel.main.ui.profile.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.priredor.natel.main.ui.profile.data.CustomerUpdateRequest
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.main.ui.profile.data.UserProfile
import ir.priredor.natel.main.ui.profile.data.UserProfileStore

internal suspend fun saveProfileAction(
    repo: ProfileRepository,
    phone: String,
    fullNameState: MutableState<String>,
    emailState: MutableState<String>,
    nationalCodeState: MutableState<String>,
    context: Context,
    successState: MutableState<String?>,
    errorState: MutableState<String?>,
    savingState: MutableState<Boolean>,
) {
    // The full name is never turned into null, so a blank name is sent as an empty string.
    val fullName = fullNameState.value.trim()
    // An input like "  " trims to "" and becomes null, so the request carries null instead of an
    // empty email.
    val email = emailState.value.trim().ifBlank { null }
    val nationalCode = nationalCodeState.value.trim().ifBlank { null }

    val result = repo.updateCustomer(
        req = CustomerUpdateRequest(
            mobile = phone,
            fullName = fullName,
            email = email,
            nationalCode = nationalCode
        )
    )

    result
        .onSuccess {
            successState.value = "اطلاعات با موفقیت ذخیره شد"
            // The name is read again from fullNameState, and the landline and address fields are
            // stored as empty strings.
            UserProfileStore.save(
                context = context,
                profile = UserProfile(
                    fullName = fullNameState.value.trim(),
                    landline = "",
                    address1 = "",
                    address2 = "",
                    receiverName = "",
                    postalCode = ""
                )
            )
        }
        .onFailure {
            // The fixed message is used when the failure's exception has no message.
            errorState.value = it.message ?: "ذخیره ناموفق بود"
        }

    // Runs after whichever Result branch ran, clearing the saving flag either way.
    savingState.value = false
}
