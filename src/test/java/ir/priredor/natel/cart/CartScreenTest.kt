package ir.priredor.natel.cart

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.utils.UserSession
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

private const val MILK = "شیر کم\u200cچرب یک لیتری" // 42,000
private const val DOOGH = "دوغ گازدار ۱.۵ لیتری" // 38,000

/** Waits for a server answer: until a node with exactly this text is (or is no longer) shown. Also used by the profile tests. */
fun ComposeTestRule.waitForText(text: String, present: Boolean = true) =
    waitUntil(10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == present }

/** The cart: from the shop's quick-add buttons to the cart tab of the real MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics: the legacy ones squeeze the quick-add buttons to zero height
class CartScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun start() {
        TestStub.reset()
        UserSession.savePhone(ApplicationProvider.getApplicationContext(), "09120000001")
    }

    private fun launchAndAdd(vararg titles: String): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText(titles.first())
        // The quick-add button is the clickable sibling of the product's title in its card.
        titles.forEach { rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(it)), useUnmergedTree = true).onFirst().performClick() }
        return scenario
    }

    private fun openCart() {
        rule.onNodeWithText("سبد خرید").performClick()
        rule.waitForText("جمع کل")
    }

    private fun tap(description: String, index: Int = 0) =
        rule.onAllNodesWithContentDescription(description)[index].performClick()

    @Test
    fun addIncreaseDecreaseWithTotalAndBadge() {
        launchAndAdd(DOOGH, MILK, MILK)
        rule.onNodeWithText("2").assertExists() // badge: lines, not units
        openCart()
        rule.onNodeWithText("(2 کالا)").assertExists()
        rule.onNodeWithText("122,000 تومان").assertExists() // 38,000 + 2 × 42,000
        tap("plus", 0) // doogh 1 → 2
        rule.waitForText("160,000 تومان")
        rule.onAllNodes(hasText("2 عدد")).assertCountEquals(2)
        tap("minus", 1) // milk 2 → 1
        rule.waitForText("118,000 تومان")
    }

    @Test
    fun zeroDialogCancelKeepsConfirmRemovesThenEmptyStateGoesToShop() {
        launchAndAdd(DOOGH)
        openCart()
        tap("remove") // quantity 1: asks first
        rule.waitForText("حذف کالا")
        rule.onNodeWithText("انصراف").performClick()
        rule.waitForText("حذف کالا", present = false)
        rule.onNodeWithText(DOOGH).assertExists()
        tap("remove")
        rule.onNodeWithText("حذف").performClick()
        rule.waitForText("سبد خرید شما خالی است")
        rule.onNodeWithText("برو به فروشگاه").performClick()
        rule.waitForText("دسته\u200cبندی محصولات")
    }

    @Test
    fun cartSurvivesRecreateAndRelaunch() {
        val scenario = launchAndAdd(MILK)
        scenario.recreate()
        openCart()
        rule.onNodeWithText(MILK).assertExists()
        scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        openCart()
        rule.onNodeWithText(MILK).assertExists()
    }
}
