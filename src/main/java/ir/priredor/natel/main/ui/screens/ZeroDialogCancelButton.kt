/*
 * Dismiss button for the zero-quantity dialog: a click hides the dialog and clears the pending
 * item, leaving the cart unchanged.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ir.priredor.natel.cart.data.model.CartItem

class ZeroDialogCancelButton(
    private val showZeroDialog: MutableState<Boolean>,
    private val pendingItem: MutableState<CartItem?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Remembered with no keys, so the same lambda is kept across recompositions and closes
        // over the state holders given at construction.
        val dismiss = remember {
            {
                showZeroDialog.value = false
                pendingItem.value = null
            }
        }
        TextButton(
            onClick = dismiss
        ) {
            Text("انصراف")
        }
    }
}
