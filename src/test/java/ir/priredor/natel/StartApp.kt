package ir.priredor.natel

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.splash.ui.SplashActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the app from its launcher activity under Robolectric with
 * the stub backend running, lets the splash finish, and shows what each screen shows: its texts
 * on the console and a screenshot under target/. Not part of the ordinary test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun show(name: String) {
        rule.waitForIdle()
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
        println("== $name ==")
        texts.forEach { println("  $it") }
        val shot = File("target/$name.png")
        shot.outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("  (screenshot: ${shot.path})")
    }

    @Test
    fun start() {
        TestStub.stub
        val splash = ActivityScenario.launch(SplashActivity::class.java)
        rule.waitUntil(10_000) {
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes().isNotEmpty()
        }
        // The logo is saved once Coil, whose answers come through the main looper, has loaded it.
        val logo = File(ApplicationProvider.getApplicationContext<android.content.Context>().filesDir, "app_logo.png")
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); logo.exists() }
        rule.mainClock.advanceTimeBy(1_800)
        show("splash")
        var next: Intent? = null
        splash.onActivity { activity ->
            rule.waitUntil(10_000) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        }
        splash.close()
        ActivityScenario.launch<android.app.Activity>(next!!.setClass(ApplicationProvider.getApplicationContext(), Class.forName(next!!.component!!.className)))
        show(next!!.component!!.shortClassName.substringAfterLast('.'))
    }
}
