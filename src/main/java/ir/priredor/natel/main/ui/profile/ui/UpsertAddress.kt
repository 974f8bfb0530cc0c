/*
 * Sends an address to the repository as a new entry or as an edit, depending on whether an address
 * is being edited. On success it closes the dialog and reloads titles and addresses into the given
 * Compose states.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.runtime.MutableState
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressUpsertRequest
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

private suspend fun upsertAddress(
    repo: ProfileRepository,
    req: CustomerAddressUpsertRequest,
    error: MutableState<String?>,
    editing: MutableState<CustomerAddressDto?>,
    showUpsertDialog: MutableState<Boolean>,
    phone: String,
    loading: MutableState<Boolean>,
    addressTitlesState: MutableState<List<AddressTitleDto>>,
    addressesState: MutableState<List<CustomerAddressDto>>,
) {
    // Clears any earlier error so an old message doesn't stay shown during this attempt.
    error.value = null
    // A null editing value means a new address. Either way the same request is sent, and editing
    // is only checked for null.
    if (editing.value == null) {
        repo.addAddress(req)
            .onSuccess {
                // The dialog closes only on success. On failure it stays open with the error
                // shown.
                showUpsertDialog.value = false
                // reload list
                reload(
                    repo = repo,
                    phone = phone,
                    onLoading = { loading.value = it },
                    onError = { error.value = it },
                    onTitles = { addressTitlesState.value = it },
                    onAddresses = { addressesState.value = it }
                )
            }
            .onFailure {
                // Uses a fixed message when the exception has none.
                error.value = it.message ?: "ثبت ناموفق بود"
            }
    } else {
        repo.updateAddress(req)
            .onSuccess {
                showUpsertDialog.value = false
                // Reload reports errors to the same error state, so a failed refresh is shown even
                // after a successful save.
                reload(
                    repo = repo,
                    phone = phone,
                    onLoading = { loading.value = it },
                    onError = { error.value = it },
                    onTitles = { addressTitlesState.value = it },
                    onAddresses = { addressesState.value = it }
                )
            }
            .onFailure {
                error.value = it.message ?: "ویرایش ناموفق بود"
            }
    }
}
