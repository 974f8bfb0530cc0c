/*
 * File-private click handler that removes its captured cart item through the view model, with no
 * confirmation step.
 */
package ir.priredor.natel.main.ui.screens

import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.ui.CartViewModel

private class RemoveAction(
    private val viewModel: CartViewModel,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() {
        viewModel.remove(item)
    }
}
