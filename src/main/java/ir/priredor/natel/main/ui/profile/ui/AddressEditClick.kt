/*
 * Click handler that marks this address as the one being edited, then opens the upsert dialog.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.runtime.MutableState

import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto

internal class AddressEditClick(
    private val address: CustomerAddressDto,
    private val editing: MutableState<CustomerAddressDto?>,
    private val showUpsertDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This is set before the dialog flag, so the dialog already has this address when it
        // shows.
        editing.value = address
        showUpsertDialog.value = true
    }
}
