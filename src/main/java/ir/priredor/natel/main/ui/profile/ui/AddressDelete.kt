/*
 * Deletes one saved customer address through the repository by the caller's phone and the address
 * id. On success it calls reload with setters that write into the caller's MutableState holders.
 * On failure only the error state is set, falling back to a fixed message when the exception has
 * none.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.runtime.MutableState

import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDeleteRequest
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

internal suspend fun deleteAddress(
    repo: ProfileRepository,
    phone: String,
    address: CustomerAddressDto,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    titles: MutableState<List<AddressTitleDto>>,
    addresses: MutableState<List<CustomerAddressDto>>
) {

    // حذف
    repo.deleteAddress(
        CustomerAddressDeleteRequest(
            mobile = phone,
            id = address.id
        )
    ).onSuccess {

        // Reload runs only after a successful delete and reuses the same phone. Each callback just
        // assigns its value into the matching state, so the titles and addresses lists are
        // replaced rather than edited locally.
        reload(
            repo = repo,
            phone = phone,
            onLoading = { loading.value = it },
            onError = { error.value = it },
            onTitles = { titles.value = it },
            onAddresses = { addresses.value = it }
        )

    }.onFailure { e ->
        error.value = e.message ?: "حذف ناموفق بود"
    }
}
