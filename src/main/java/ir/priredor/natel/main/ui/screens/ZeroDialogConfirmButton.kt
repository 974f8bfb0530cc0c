/*
 * Confirm button for the zero-quantity dialog: it removes the item that DecreaseAction stored in
 * pendingItem, then hides the dialog and clears that slot.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.ui.CartViewModel

class ZeroDialogConfirmButton(
    private val viewModel: CartViewModel,
    private val pendingItem: MutableState<CartItem?>,
    private val showZeroDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on viewModel, so a different view model gets a fresh lambda; pendingItem is read
        // at click time rather than capture time.
        val confirmAction = remember(viewModel) {
            {
                // If the slot is already empty, the removal is skipped but the dialog still
                // closes.
                pendingItem.value?.let {
                    viewModel.remove(it)
                }
                showZeroDialog.value = false
                pendingItem.value = null
            }
        }
        TextButton(
            onClick = confirmAction
        ) {
            Text("حذف")
        }
    }
}
