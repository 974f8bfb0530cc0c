/*
 * Click handler that passes its captured cart item to the view model's increase call, with no
 * quantity check of its own.
 */
package ir.priredor.natel.main.ui.screens

import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.ui.CartViewModel

class IncreaseAction(
    private val viewModel: CartViewModel,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() {
        viewModel.increase(item)
    }
}
