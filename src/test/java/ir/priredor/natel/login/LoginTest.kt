package ir.priredor.natel.login

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.login.ui.LoginActivity
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// A phone-sized screen: on Robolectric's default 470 dp height the resend link lies below the window.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LoginTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val phone = "09121234567"
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        TestStub.reset()
        ActivityScenario.launch(LoginActivity::class.java).onActivity { activity = it }
    }

    /** Waits for what follows a server answer; the main looper runs the answers posted to it. */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun requestCode(number: String) {
        rule.onNode(hasSetTextAction()).performTextInput(number)
        rule.onNodeWithText("ارسال کد").performClick()
    }

    private fun sendCode(code: String) {
        code.forEachIndexed { i, digit -> rule.onAllNodes(hasSetTextAction())[i].performTextInput("$digit") }
        rule.onNodeWithText("ارسال").performClick()
    }

    @Test
    fun rightCodeSavesPhoneAndOpensMain() {
        requestCode(phone)
        waitFor { shown("ارسال") }
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(5)
        rule.onNodeWithText("زمان باقی مانده: 120 ثانیه").assertExists()
        sendCode(TestStub.stub.codeFor(phone)!!)
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(phone, UserSession.getPhone(ApplicationProvider.getApplicationContext<Context>()))
    }

    @Test
    fun shortNumberIsRejectedWithoutRequest() {
        requestCode("0912345")
        rule.onNodeWithText("شماره موبایل باید 11 رقمی و فقط عدد باشد").assertExists()
        assertNull(TestStub.stub.codeFor("0912345"))
    }

    @Test
    fun wrongCodeShowsServerMessageAndCodeCanBeResentAtZero() {
        requestCode(phone)
        waitFor { shown("ارسال") }
        val code = TestStub.stub.codeFor(phone)!!
        sendCode(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        waitFor { shown("کد وارد شده صحیح نیست") }
        assertNull(shadowOf(activity).nextStartedActivity)

        // The countdown runs on the main looper's clock: past 120 s the resend link shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        rule.onNodeWithText("ارسال مجدد").performClick()
        // A new code is sent and the countdown starts again, which hides the link.
        waitFor { TestStub.stub.codeFor(phone) != code && !shown("ارسال مجدد") }
    }
}
