/*
 * Robolectric tests that drive SplashActivity against the shared stub server held by TestStub,
 * whose switches are reset before each test. Each test launches the activity and polls the Compose
 * tree for a text while idling the main looper, so that posted server answers get to run. It then
 * checks one outcome: the app info shown and stored, the screen the splash opens next, the forced
 * update download, or the retry path after app info fails or the server is down.
 */
package ir.priredor.natel.splash

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.login.ui.LoginActivity
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.ui.SplashActivity
import ir.priredor.natel.splash.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestStub.reset()
    }

    private fun launch(): Activity {
        lateinit var activity: Activity
        // onActivity runs its block before launch returns here, so the lateinit is already set
        // when it is read.
        ActivityScenario.launch(SplashActivity::class.java).onActivity { activity = it }
        return activity
    }

    /** Waits for what follows a server answer; the main looper runs the answers posted to it. */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * onAllNodesWithText with fetchSemanticsNodes does not fail on zero matches, unlike
     * onNodeWithText, so the check can be polled until the text appears.
     */
    private fun waitForText(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Lets the splash show its content and animate, and gives the class of the screen it opens. */
    private fun next(activity: Activity): Class<*> {
        waitForText("ناتل")
        // Moves the Compose test clock 3,700 ms ahead so the splash animation can finish and the
        // activity can start its next screen.
        rule.mainClock.advanceTimeBy(3_700)
        // peekNextStartedActivity leaves the recorded intent in place; nextStartedActivity on the
        // last line consumes it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(activity.isFinishing)
        return Class.forName(shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun startShowsAppInfoSavesItAndOpensLogin() {
        val activity = launch()
        waitForText("ناتل")
        rule.onNodeWithText("فروشگاه آنلاین ناتل؛ خرید آسان مواد غذایی و کالاهای روزمره").assertExists()
        rule.onNodeWithText("نسخه ۱.۰").assertExists()
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The preferences are written only after the server answers, so this polls instead of
        // reading them at once.
        waitFor { prefs.getString("app_name", null) != null }
        assertEquals("ناتل", prefs.getString("app_name", null))
        assertTrue(File(context.filesDir, "app_logo.png").length() > 0)
        assertEquals(LoginActivity::class.java, next(activity))
    }

    @Test
    fun savedPhoneOpensMain() {
        // With a phone already saved, the splash should skip login and open MainActivity.
        UserSession.savePhone(context, "09121234567")
        assertEquals(MainActivity::class.java, next(launch()))
    }

    @Test
    fun higherServerVersionForcesUpdateAndDownloadsApk() {
        // The server then reports version_code 2, which this test expects to exceed the build's
        // own version and force the update screen.
        TestStub.stub.versionCode = 2
        launch()
        waitForText("دانلود نسخه جدید")
        rule.onNodeWithText("دانلود نسخه جدید").performClick()
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        // The Robolectric DownloadManager shadow records requests instead of downloading, so the
        // count shows that the click queued exactly one.
        assertEquals(1, downloads.requestCount)
        assertEquals("${TestStub.stub.baseUrl}/natel/natel.apk", shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun failedAppInfoShowsRetryAndRetryLoadsIt() {
        TestStub.stub.failAppInfo = true
        launch()
        // Moves the clock past the delay before the retry screen is shown.
        rule.mainClock.advanceTimeBy(1_300)
        waitForText("تلاش مجدد")
        // Turned off before the click, so the retry gets a good answer and the splash content
        // appears.
        TestStub.stub.failAppInfo = false
        rule.onNodeWithContentDescription("retry check").performClick()
        waitForText("ناتل")
    }

    @Test
    fun noServerShowsRetryAndRetryAfterServerBackShowsSplash() {
        val stub = TestStub.stub
        // Saved so the server can restart on the same port and the base URL the app already uses
        // stays valid.
        val port = stub.port
        stub.stop()
        try {
            launch()
            rule.mainClock.advanceTimeBy(1_300)
            waitForText("تلاش مجدد")
            rule.onNodeWithText("اینترنت قطع است و ارتباط با سرور برقرار نیست").assertExists()
            stub.start(port)
            rule.onNodeWithContentDescription("retry check").performClick()
            waitForText("ناتل")
        } finally {
            // stub.port throws while the server is stopped, so a failure here means the test ended
            // before its restart; starting it again keeps later tests working.
            if (runCatching { stub.port }.isFailure) stub.start(port)
        }
    }
}
