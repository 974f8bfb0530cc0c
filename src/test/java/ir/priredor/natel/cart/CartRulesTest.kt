package ir.priredor.natel.cart

import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.data.model.CartStore
import ir.priredor.natel.cart.data.model.Category
import ir.priredor.natel.cart.data.model.Inventory
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.PurchaseLimit
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.cart.data.repository.CartRepository
import ir.priredor.natel.main.ui.bottombar.CartCounter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CartRepository's quantity rules and CartItem.linePrice, on products shaped like the stub's. */
@RunWith(RobolectricTestRunner::class)
class CartRulesTest {
    private val repo = CartRepository(ApplicationProvider.getApplicationContext())

    private fun product(id: Long, price: Long, stock: Int? = 10, grams: Boolean = false) = Product(
        id = id, productCode = "P$id", title = "p$id", category = Category(1, "c"), price = price,
        sellType = if (grams) SellType.WEIGHT_GRAM else SellType.COUNT,
        inventory = Inventory(stockCount = stock),
        // as the server sends them: gram products carry only the gram fields
        purchaseLimit = if (grams) PurchaseLimit(minGram = 250, maxGram = 5000, stepGram = 250) else PurchaseLimit(1, 10, stepCount = 1)
    )

    private fun quantities() = repo.items.value.map { it.product.id to it.quantity }

    @Test
    fun linesMergeByIdAndAreSavedWithTheBadgeCount() {
        repo.add(product(1, 42_000), 1)
        repo.add(product(1, 42_000), 2)
        repo.add(product(2, 38_000), 0) // no quantity: one unit
        assertEquals(listOf(1L to 3, 2L to 1), quantities())
        assertEquals(2, CartCounter.count.value)
        val reopened = CartRepository(ApplicationProvider.getApplicationContext()).apply { load() }
        assertEquals(repo.items.value, reopened.items.value)
    }

    @Test
    fun stepsAndMinimumForCountAndGrams() {
        val nuts = product(17, 1_850_000, stock = null, grams = true)
        val milk = product(1, 42_000)
        repo.add(nuts, 0) // one 250 g step
        repo.add(milk, 2)
        repo.increase(repo.items.value[0])
        assertEquals(listOf(17L to 500, 1L to 2), quantities())
        repo.decrease(repo.items.value[0])
        repo.decrease(repo.items.value[1])
        assertEquals(listOf(17L to 250, 1L to 1), quantities())
        repo.decrease(repo.items.value[0]) // below the 250 g minimum: the line goes
        repo.decrease(repo.items.value[0]) // below one unit: the line goes
        assertEquals(emptyList<Pair<Long, Int>>(), quantities())
    }

    @Test
    fun weightProductsStepAndStockInGrams() {
        // the model's default limit: a 250 g step beside the count step of 1
        val rice = Product(id = 30, productCode = "P30", title = "p30", category = Category(1, "c"), price = 900_000, sellType = SellType.WEIGHT_GRAM)
        repo.add(rice, 0)
        repo.increase(repo.items.value[0])
        assertEquals(listOf(30L to 500), quantities())
        // no grams left, and no count stock
        assertFalse(repo.add(rice.copy(id = 31, inventory = Inventory(stockGram = 0)), 0))
        assertEquals(listOf(30L to 500), quantities())
    }

    @Test
    fun outOfStockIsRefused() {
        assertFalse(repo.add(product(4, 78_000, stock = 0), 1))
        assertEquals(emptyList<Pair<Long, Int>>(), quantities())
        // a line saved while in stock whose product now has none: + is refused and keeps the quantity
        CartStore.save(ApplicationProvider.getApplicationContext(), listOf(CartItem(product(3, 95_000, stock = 0), 1)))
        repo.load()
        assertFalse(repo.increase(repo.items.value[0]))
        assertEquals(listOf(3L to 1), quantities())
    }

    @Test
    fun linePriceCountsUnitsAndPricesGramsPerKilo() {
        assertEquals(126_000L, CartItem(product(1, 42_000), 3).linePrice())
        assertEquals(462_500L, CartItem(product(17, 1_850_000, grams = true), 250).linePrice())
        assertEquals(250L, CartItem(product(9, 1_001, grams = true), 250).linePrice()) // 250.25 truncated
    }
}
