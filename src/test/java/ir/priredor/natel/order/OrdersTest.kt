/*
 * Checks the orders flow reached from MainActivity's profile tab, with the list and one order's
 * details read from TestStub's seeded orders. openOrders saves the given phone, launches the
 * activity, opens the profile tab and then the orders entry, so each test picks its customer by
 * number: one with orders, one without. Every step waits for text instead of sleeping.
 */
package ir.priredor.natel.order

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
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

/** Orders: profile → orders list → order detail, against the stub's seeded orders. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        // Only the stub is reset here. The phone is saved in openOrders so each test chooses its
        // customer.
        TestStub.reset()
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openOrders(phone: String) {
        UserSession.savePhone(ApplicationProvider.getApplicationContext(), phone)
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithContentDescription("پروفایل").performClick()
        // The entry must be composed before its click action can be fired.
        waitFor("سفارشات شما")
        // on Robolectric's small screen the action lies under the floating bottom bar: call its click action
        rule.onNodeWithText("سفارشات شما").performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun customerOrdersListAndOneOpensWithItems() {
        openOrders("09120000001")
        waitFor("سفارش شماره 1003")
        // One node must carry all four texts, so number, status, date and amount have to be merged
        // into the same card. Amounts show thousands separators, as in 263,000.
        rule.onNode(hasText("سفارش شماره 1003") and hasText("وضعیت: pending") and hasText("تاریخ: 2025-02-20 09:05:00")
            and hasText("مبلغ قابل پرداخت: 263,000 تومان")).assertExists()
        rule.onNodeWithText("سفارش شماره 1002").performClick()

        waitFor("جزئیات سفارش شماره 1002")
        waitFor("برنج هاشمی")
        rule.onNodeWithText("تعداد: 2 کیلوگرم").assertExists() // 2000 grams
        rule.onNodeWithText("قیمت واحد: 210,000 تومان").assertExists()
        // The line total is quantity times unit price: 2 × 210,000 = 420,000.
        rule.onNodeWithText("مبلغ کل: 420,000 تومان").assertExists()
        rule.onNodeWithText("مایع ظرفشویی ۳.۷ لیتری").assertExists()
        // An item sold by the piece shows its count with a different unit than the weighed item
        // above.
        rule.onNodeWithText("تعداد: 1 عدد").assertExists()

        // Back from the details returns to the list, where order 1003 shows again.
        rule.onNodeWithContentDescription("back").performClick()
        waitFor("سفارش شماره 1003")
    }

    @Test
    fun customerWithoutOrdersSeesEmptyMessage() {
        // The stub has no orders for this number, so only the empty message is expected.
        openOrders("09120000002")
        waitFor("سفارشی ثبت نشده است")
    }
}
