/*
 * Drives the profile screen through MainActivity's profile tab against TestStub: showing and
 * editing the customer, changing the mobile number with a verification code, and logging out. It
 * also declares SARA and TALL, which the other profile tests in this package use. openProfile
 * resets the stub, saves SARA as the session phone, launches, opens the tab and waits for the
 * customer's name. It returns the scenario so tests can reach the activity. The mobile-change test
 * runs on the default screen size rather than TALL.
 */
package ir.priredor.natel.profile

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.cart.waitForText
import ir.priredor.natel.login.ui.LoginActivity
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The stub seeds a customer, addresses and orders for this number.
 */
const val SARA = "09120000001"

/** A tall screen, so that the whole profile is above the bottom bar. Not for dialogs with text fields:
 * with a set screen size they never settle under Robolectric (robolectric/robolectric#8460). */
const val TALL = "w360dp-h1400dp"

/** The profile through MainActivity's profile tab: the customer, edit profile, change mobile, logout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * A getter, so the application context is fetched on each use.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun openProfile(): ActivityScenario<MainActivity> {
        TestStub.reset()
        UserSession.savePhone(context, SARA)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("پروفایل").performClick()
        rule.waitForText("سارا محمدی")
        return scenario
    }

    @Test
    @Config(qualifiers = TALL)
    fun showsTheCustomerAndSavesAnEditedName() {
        val scenario = openProfile()
        rule.onNodeWithText("پروفایل تکمیل شده").assertExists()
        rule.onNodeWithText("ویرایش پروفایل").performClick()
        // The email showing means the edit form has been filled from the server.
        rule.waitForText("sara@example.com")
        val name = rule.onNode(hasSetTextAction() and hasText("نام و نام خانوادگی"))
        // Saving with the name cleared is refused. The field keeps its node, so the same
        // interaction is reused to type the new name.
        name.performTextClearance()
        rule.onNodeWithText("ذخیره اطلاعات کاربری").performClick()
        rule.waitForText("نام و نام خانوادگی لازم است") // the stub's refusal
        name.performTextInput("سارا رضایی")
        rule.onNodeWithText("ذخیره اطلاعات کاربری").performClick()
        rule.waitForText("اطلاعات با موفقیت ذخیره شد")
        // Back leaves the edit screen. The profile tab is then clicked again so the name shown is
        // the one read back.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("پروفایل").performClick()
        rule.waitForText("سارا رضایی") // read back from the stub
    }

    @Test
    fun changesTheMobileWithTheStubsCodeAfterAWrongOne() {
        openProfile()
        // The change-mobile control is found as the clickable sibling of the node showing the
        // current number.
        rule.onNode(hasClickAction() and hasAnySibling(hasText(SARA))).performClick()
        rule.onNode(hasSetTextAction() and hasText("جدید شماره")).performTextInput("09120000009")
        rule.onNodeWithText("ادامه").performClick()
        rule.waitForText("کد تایید")
        val code = rule.onNode(hasSetTextAction() and hasText("کد تایید"))
        val verify = rule.onNode(hasText("تایید کد") and hasClickAction())
        code.performTextInput("00000")
        verify.performClick()
        rule.waitForText("کد وارد شده صحیح نیست")
        code.performTextClearance()
        // codeFor gives the code the stub issued for the new number. The !! fails the test if none
        // was issued.
        code.performTextInput(TestStub.stub.codeFor("09120000009")!!)
        verify.performClick()
        rule.waitForText("تایید کد", present = false)
        assertEquals("09120000009", UserSession.getPhone(context))
        // After the code screen closes, the new number must be both saved in the session and
        // shown.
        rule.onNodeWithText("09120000009").assertExists()
    }

    @Test
    @Config(qualifiers = TALL)
    fun logoutAsksCancelKeepsConfirmClearsThePhoneAndOpensLogin() {
        val scenario = openProfile()
        lateinit var activity: MainActivity
        // The activity is captured so its next started activity can be read through the
        // Robolectric shadow.
        scenario.onActivity { activity = it }
        val logout = rule.onNode(hasText("خروج از حساب کاربری") and hasClickAction())
        logout.performClick()
        rule.onNodeWithText("لغو").performClick()
        // Waits until no dialog node remains instead of asserting once, so the dismissal can
        // finish.
        rule.waitUntil(10_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        assertEquals(SARA, UserSession.getPhone(context))
        logout.performClick()
        // Restricting to a node inside a dialog keeps this from matching other nodes with the same
        // text, such as the exit tab.
        rule.onNode(hasText("خروج") and hasAnyAncestor(isDialog())).performClick()
        assertNull(UserSession.getPhone(context))
        // Robolectric records the started intent rather than launching it, so the check reads the
        // component's class name.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
