/*
 * Wraps the delete action as a no-argument function object, so it can be passed wherever a click
 * callback is expected. Each call launches deleteAddress in the given scope with the captured
 * repository, phone, address and state holders.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.runtime.MutableState

import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddressDeleteClick(
    private val scope: CoroutineScope,
    private val repo: ProfileRepository,
    private val phone: String,
    private val address: CustomerAddressDto,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val titles: MutableState<List<AddressTitleDto>>,
    private val addresses: MutableState<List<CustomerAddressDto>>
) : () -> Unit {
    override fun invoke() {
        // The launch returns at once. Repeated clicks each start their own delete coroutine.
        scope.launch {
            deleteAddress(repo, phone, address, loading, error, titles, addresses)
        }
    }
}
