package ir.priredor.natel.shop

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.utils.UserSession

/** MainActivity with a saved phone, against a freshly reset stub. */
internal fun launchMain(failHome: Boolean = false): ActivityScenario<MainActivity> {
    TestStub.reset().failShopHome = failHome
    UserSession.savePhone(ApplicationProvider.getApplicationContext(), "09120000001")
    return ActivityScenario.launch(MainActivity::class.java)
}

internal fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Clicks through the node's click action: a node low on the screen may lie under the bottom bar. */
internal fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

/** Scrolls the first lazy list that can reach [text] to it. */
internal fun ComposeTestRule.scrollTo(text: String) =
    onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText(text))

/** A tall phone, so that the home's first rows sit above the bottom bar that overlays the content. */
internal const val TALL = "w360dp-h1000dp"
