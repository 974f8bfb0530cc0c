/*
 * Thin layer over CartRepository: items is the repository's own flow, and each call forwards
 * unchanged. Only increase passes its Boolean back; add drops the result.
 */
package ir.priredor.natel.cart.ui

import androidx.lifecycle.ViewModel
import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.repository.CartRepository
import kotlinx.coroutines.flow.StateFlow

class CartViewModel(
    private val repo: CartRepository
) : ViewModel() {

    val items: StateFlow<List<CartItem>> = repo.items

    fun load() {
        repo.load()
    }

    fun add(product: Product, quantity: Int) {
        repo.add(product, quantity)
    }

    fun increase(item: CartItem): Boolean = repo.increase(item)

    fun decrease(item: CartItem) {
        repo.decrease(item)
    }

    fun remove(item: CartItem) {
        repo.remove(item)
    }

    /**
     * Adds up linePrice over the current snapshot of items; an empty cart gives 0.
     */
    fun totalPrice(): Long {
        var sum = 0L
        for (item in items.value) sum += item.linePrice()
        return sum
    }
}
