/*
 * Opens a product's details screen through the shop home's search and checks its price, discount,
 * quantity stepper, stock checks and adding to the cart, then reads the saved cart back with
 * CartStore. openDetails types a product code into the home's only text field, scrolls the results
 * to the title and taps it, then waits for the header that pairs title and code. The shop
 * package's TALL screen applies here, and launchMain resets TestStub before each launch. One test
 * instead sets ProductDetailsScreen directly as the activity content, with an id the stub does not
 * know.
 */
package ir.priredor.natel.shop

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.cart.data.model.CartStore
import ir.priredor.natel.main.ui.screens.ProductDetailsScreen
import ir.priredor.natel.shop.data.model.ProductDetailsViewModel
import ir.priredor.natel.shop.data.repository.ShopRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ProductDetailsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Home → search by product code → the product's details. */
    private fun openDetails(code: String, title: String) {
        launchMain()
        rule.waitForText("همه محصولات")
        // onNode requires exactly one editable node, so the search field must be the home's only
        // one.
        rule.onNode(hasSetTextAction()).performTextInput(code)
        rule.scrollTo(title)
        rule.onAllNodesWithText(title).onFirst().tap()
        // The details header shows the title followed by the code in parentheses.
        rule.waitForText("$title ($code)")
    }

    /**
     * Reads the cart from storage as (product id, quantity) pairs, independent of what the screen
     * shows.
     */
    private fun cart() = CartStore.load(ApplicationProvider.getApplicationContext()).map { it.product.id to it.quantity }

    @Test
    fun countProductAddsTheChosenQuantity() {
        openDetails("NT-1002", "ماست همزده ۹۰۰ گرمی")
        rule.onNodeWithText("75,000 تومان").assertExists()
        rule.onNodeWithText("9٪ تخفیف").assertExists()
        rule.onNodeWithText("نظر خود را بنویسید").assertExists()
        rule.onNodeWithText("1 عدد").assertExists()
        // One step from 1 gives 2, and the saved cart then holds product 2 with quantity 2.
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("2 عدد").assertExists()
        rule.onNodeWithText("افزودن به سبد خرید").performClick()
        rule.waitForText("به سبد خرید اضافه شد")
        assertEquals(listOf(2L to 2), cart())
    }

    @Test
    fun gramProductStepsByItsStep() {
        openDetails("NT-1017", "پسته اکبری")
        rule.onNodeWithText("250 گرم").assertExists()
        // This product steps by 250 g: 250 + 3 × 250 = 1,000 g, which shows as 1 kilogram. One
        // step down gives 750 g.
        repeat(3) { rule.onNodeWithText("+").performClick() }
        rule.onNodeWithText("1 کیلوگرم").assertExists()
        // The decrement label is the minus-sign character, not an ASCII hyphen, and must be
        // matched exactly.
        rule.onNodeWithText("−").performClick()
        rule.onNodeWithText("750 گرم").assertExists()
    }

    @Test
    fun quantityStopsAtMaxAndStockRefusesTheAdd() {
        openDetails("NT-1003", "پنیر سفید ایرانی")
        // Ten steps from 1 would reach 11, but the shown quantity stays at 10.
        repeat(10) { rule.onNodeWithText("+").performClick() }
        rule.onNodeWithText("10 عدد").assertExists()
        rule.onNodeWithText("افزودن به سبد خرید").performClick()
        // Stock is 3, so adding 10 is refused and the saved cart stays empty.
        rule.waitForText("موجودی کافی نیست (موجودی: 3)")
        assertEquals(emptyList<Pair<Long, Int>>(), cart())
    }

    @Test
    fun zeroStockCannotBeAdded() {
        openDetails("NT-1004", "کره حیوانی ۱۰۰ گرمی")
        // With zero stock the button shows the out-of-stock label and is disabled.
        rule.onNodeWithText("ناموجود").assertIsNotEnabled()
        assertEquals(emptyList<Pair<Long, Int>>(), cart())
    }

    @Test
    fun unknownIdShowsNotFound() {
        launchMain().onActivity {
            // Replaces the activity's content with the screen for id 999, using a fresh view model
            // and a back callback that does nothing.
            it.setContent { ProductDetailsScreen(999L, {}, ProductDetailsViewModel(ShopRepository())) }
        }
        rule.waitForText("محصول پیدا نشد")
    }
}
