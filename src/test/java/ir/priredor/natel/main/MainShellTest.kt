/*
 * Drives MainActivity under Robolectric against TestStub with a phone already saved, checking the
 * shell around the screens: the top bar's name and logo, the bottom tabs, the settings and social
 * dialog, the server-down snackbar, the cart badge, the exit dialog and back navigation. setUp
 * resets the stub, zeroes CartCounter and saves a phone before each test, so every launch starts
 * signed in with an empty badge. launch() both starts the activity and stores it in activity,
 * which back() and the isFinishing checks need. Tests that call ActivityScenario.launch directly
 * leave activity unset.
 */
package ir.priredor.natel.main

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.main.ui.bottombar.CartCounter
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The main shell: MainActivity with a saved phone, against the stub. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    /**
     * An empty compose rule sets no content of its own. It attaches to whichever Compose activity
     * ActivityScenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set only inside launch(), so back() and isFinishing checks work only in tests that went
     * through launch().
     */
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        TestStub.reset()
        // The count is set on CartCounter itself, not on an activity, so it is cleared here to
        // keep an earlier test's badge from showing.
        CartCounter.setCount(0)
        // Saved before any launch so MainActivity opens straight into the shell. The number is the
        // same one the profile tests call SARA.
        UserSession.savePhone(context, "09120000001")
    }

    private fun launch() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        // Returns only once the shop home's text is composed, so every caller starts from a loaded
        // shop.
        waitFor("همه محصولات")
    }

    /**
     * waitUntil throws after 10,000 ms if the text never appears. fetchSemanticsNodes makes no
     * assertion, so zero matches just means keep polling.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Counts every node carrying the text. For example, it gives 2 when a tab label and a screen
     * title read the same.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Tabs are found by content description, so each label passed here must match the tab icon's
     * description.
     */
    private fun tab(label: String) = rule.onNodeWithContentDescription(label).performClick()

    /** The shop's rows start below the small Robolectric screen. */
    private fun scrollToAmazingOffers() =
        rule.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("تخفیفات شگفت‌انگیز"))

    private fun back() {
        // Goes through the dispatcher the way a system back press does. waitForIdle then lets the
        // resulting navigation or finish happen before anything is asserted.
        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
    }

    @Test
    fun tabsTopBarSettingsAndSocialDialog() {
        // what the splash saves
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("app_name", "ناتل مارکت").commit()
        // A single byte is enough for the logo node to be present; the test checks only that the
        // node exists.
        File(context.filesDir, "app_logo.png").writeBytes(byteArrayOf(1))
        // Launched after the preference and file are written, so MainActivity sees both at start.
        launch()
        rule.onNodeWithText("ناتل مارکت").assertExists()
        rule.onNodeWithContentDescription("App Logo").assertExists()

        tab("سبد خرید")
        rule.onNodeWithText("سبد خرید شما خالی است").assertExists()
        tab("پشتیبانی")
        assertEquals(2, count("پشتیبانی")) // the tab's label and the screen's title
        tab("پروفایل")
        waitFor("سفارشات شما")
        tab("فروشگاه")
        waitFor("همه محصولات")

        // The settings icon is found by its description "setting". The button described as
        // "Notifications" is what opens the social dialog.
        rule.onNodeWithContentDescription("setting").performClick()
        rule.onNodeWithText("تنظیمات").assertExists()
        rule.onNodeWithContentDescription("Notifications").performClick()
        rule.onNodeWithText("ما را در شبکه‌های اجتماعی دنبال کنید").assertExists()
        rule.onNodeWithText("بستن").performClick()
        rule.onNodeWithText("ما را در شبکه‌های اجتماعی دنبال کنید").assertDoesNotExist()
    }

    @Test
    fun serverDownSnackbarShowsItsLabelAndTextWithoutThePrefix() {
        val stub = TestStub.stub
        val port = stub.port
        // Stopping the stub makes every request fail. Its port is kept so the finally block can
        // restart it at the same address.
        stub.stop()
        try {
            // Launched directly rather than through launch(), whose wait for the shop text would
            // time out while the server is down.
            ActivityScenario.launch(MainActivity::class.java)
            waitFor("ارتباط با اینترنت قطع شده است")
            rule.onNodeWithText("خطا").assertExists()
            // recompositions while down queue no more: the one snackbar goes after its time
            tab("سبد خرید")
            tab("فروشگاه")
            // Moves Compose's test clock 5,000 ms past the snackbar that was shown. A count of 0
            // then shows that no copy remains.
            rule.mainClock.advanceTimeBy(5_000)
            assertEquals(0, count("ارتباط با اینترنت قطع شده است"))
        } finally {
            // Restarted in finally so later tests find a running server even when an assertion
            // above fails.
            stub.start(port)
        }
    }

    @Test
    fun cartBadgeCountsLines() {
        launch()
        // The offers row lies below the small screen, so it is scrolled into composition before
        // its quick-add buttons are searched.
        scrollToAmazingOffers()
        // the quick-add button has no height under Robolectric's text metrics: call its click action
        fun quickAdd(title: String) = rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasText(title, substring = true)))
            .onFirst().performSemanticsAction(SemanticsActions.OnClick)
        quickAdd("ماست همزده")
        // The badge counts lines, not units: two adds of the same product leave "1", and a second
        // product makes it "2".
        rule.onNodeWithText("1").assertExists()
        quickAdd("ماست همزده")
        quickAdd("خامه صبحانه")
        rule.onNodeWithText("2").assertExists()
    }

    @Test
    fun exitDialogCancelsAndConfirms() {
        launch()
        val question = "آیا مطمئن هستی که میخوای از برنامه خارج بشی؟"
        tab("خروج")
        rule.onNodeWithText(question).assertExists()
        // Cancel must close the dialog and leave the activity running.
        rule.onNodeWithText("لغو").performClick()
        rule.onNodeWithText(question).assertDoesNotExist()
        assertFalse(activity.isFinishing)

        tab("خروج")
        // The confirm button has the same text as the exit tab. Excluding the node that carries
        // the tab's content description picks the button.
        rule.onNode(hasText("خروج") and !hasContentDescription("خروج")).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backPopsDetailsReturnsToShopAndFinishesOnShop() {
        launch()
        scrollToAmazingOffers()
        // Clicks the first clickable node whose text contains the product name, opening its
        // details.
        rule.onAllNodes(hasText("ماست همزده", substring = true) and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        // The shop text being gone shows that details replaced the shop.
        assertEquals(0, count("همه محصولات"))
        back()
        waitFor("همه محصولات")

        tab("سبد خرید")
        tab("پشتیبانی")
        // After visiting cart and then support, one back returns to the shop, not to the cart.
        back()
        waitFor("همه محصولات")
        assertFalse(activity.isFinishing)
        // Back on the shop tab finishes the activity.
        back()
        assertTrue(activity.isFinishing)
    }
}
