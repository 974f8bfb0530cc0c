/*
 * Holds the cart lines in a StateFlow and mirrors every change to CartStore. Each public change
 * copies the current list, finds the line by product id, fits the quantity to the product's
 * purchase rules through clampToRules, and hands the new list to persist. The rule helpers read
 * the product's purchaseLimit and fall back to defaults when a limit field is null: grams for
 * WEIGHT_GRAM products, counts for every other sell type.
 */
package ir.priredor.natel.cart.data.repository

import android.content.Context
import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.data.model.CartStore
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CartRepository(private val context: Context) {

    /**
     * Starts empty until load() reads the store, so a change made before load() starts from an
     * empty list and saves that list.
     */
    private val _items = MutableStateFlow<List<CartItem>>(emptyList())
    val items: StateFlow<List<CartItem>> = _items.asStateFlow()

    fun load() {
        _items.value = CartStore.load(context).toList()
    }

    /**
     * Every change ends here: observers of items get the new list first, and then it is written to
     * CartStore.
     */
    private fun persist(list: List<CartItem>) {
        _items.value = list
        CartStore.save(context, list)
    }

    // -------- rules --------

    private fun stepOf(p: Product): Int {
        val limit = p.purchaseLimit
        return when (p.sellType) {
            SellType.WEIGHT_GRAM -> limit?.stepGram ?: 250
            else -> limit?.stepCount ?: 1
        }
    }

    private fun minOf(p: Product): Int {
        val limit = p.purchaseLimit
        return when (p.sellType) {
            SellType.WEIGHT_GRAM -> limit?.minGram ?: stepOf(p)
            else -> limit?.minCount ?: 1
        }
    }

    private fun maxOf(p: Product): Int {
        val limit = p.purchaseLimit
        return when (p.sellType) {
            SellType.WEIGHT_GRAM -> limit?.maxGram ?: 50_000
            else -> limit?.maxCount ?: Int.MAX_VALUE
        }
    }

    /**
     * Example with the weight defaults (step 250, min 250, max 50_000): a raw 700 stays 700, loses
     * its 200 remainder and becomes 500; a raw 100 is raised to 250.
     */
    private fun clampToRules(p: Product, rawQty: Int): Int {
        val step = stepOf(p)
        val min = minOf(p)
        val max = maxOf(p)

        var q = rawQty.coerceIn(min, max)
        // align to step
        val rem = q % step
        if (rem != 0) q -= rem
        // Rounding down can fall below min when min is not a multiple of step; for example min 300
        // with step 250 turns 300 into 250, and this line raises it back to 300.
        if (q < min) q = min
        return q
    }

    /**
     * A null stock never blocks; only a known stock (in grams for weight products) of zero or less
     * does.
     */
    private fun isOutOfStock(p: Product): Boolean {
        return p.inventory?.isOutOfStock(p.sellType) == true
    }

    // -------- public api --------

    fun add(product: Product, quantity: Int): Boolean {
        if (isOutOfStock(product)) return false

        val current = _items.value.toMutableList()
        val i = current.indexOfFirst { it.product.id == product.id }

        // A zero or negative quantity counts as one step: the gram step (250 by default) for
        // weight products, and 1 for anything else.
        val step = if (product.sellType == SellType.WEIGHT_GRAM) (product.purchaseLimit?.stepGram ?: 250) else 1
        val q = if (quantity <= 0) step else quantity

        // Lines merge by product id, so adding again sums into the existing quantity, kept to
        // the purchase rules.
        if (i >= 0) {
            val old = current[i]
            current[i] = old.copy(quantity = clampToRules(product, old.quantity + q))
        } else {
            current.add(CartItem(product = product, quantity = clampToRules(product, q)))
        }

        persist(current)
        return true
    }

    fun increase(item: CartItem): Boolean {
        val current = _items.value.toMutableList()
        val i = current.indexOfFirst { it.product.id == item.product.id }
        // An item that is no longer in the cart reports success and changes nothing.
        if (i == -1) return true

        val p = current[i].product
        if (isOutOfStock(p)) return false

        // Weight lines grow by one gram step and other lines grow by 1, and then the total is
        // clamped.
        val add = if (p.sellType == SellType.WEIGHT_GRAM) (p.purchaseLimit?.stepGram ?: 250) else 1
        current[i] = current[i].copy(quantity = clampToRules(p, current[i].quantity + add))

        persist(current)
        return true
    }

    fun decrease(item: CartItem) {
        val current = _items.value.toMutableList()
        val i = current.indexOfFirst { it.product.id == item.product.id }
        if (i == -1) return

        val p = current[i].product
        val step = stepOf(p)
        val min = minOf(p)

        val newQty = current[i].quantity - step
        // The line is removed instead of being kept below min; for example 250 g with step and min
        // 250 falls to 0 and is dropped.
        if (newQty < min) {
            current.removeAt(i)
        } else {
            current[i] = current[i].copy(quantity = clampToRules(p, newQty))
        }

        persist(current)
    }

    fun remove(item: CartItem) {
        val current = _items.value.filterNot { it.product.id == item.product.id }
        persist(current)
    }

    fun clear() {
        persist(emptyList())
        // The store is cleared after the empty list has been saved.
        CartStore.clear(context)
    }
}
