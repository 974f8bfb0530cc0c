/*
 * Click handler for the minus control. Above quantity one it decrements through the view model;
 * otherwise it stores the item and raises the confirmation dialog rather than going to zero.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.runtime.MutableState
import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.ui.CartViewModel

class DecreaseAction(
    private val item: CartItem,
    private val viewModel: CartViewModel,
    private val pendingItem: MutableState<CartItem?>,
    private val showZeroDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (item.quantity <= 1) {
            pendingItem.value = item
            showZeroDialog.value = true
        } else {
            viewModel.decrease(item)
        }
    }
}
