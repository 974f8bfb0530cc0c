/*
 * Checks the shop home on the shop package's TALL screen against TestStub: its rows, the search
 * that filters them, opening a category from the home and from the categories screen, and the
 * error and retry path. Each test starts with launchMain, which resets the stub and can make the
 * home request fail. The tests with a working home wait for the all-products text before acting.
 */
package ir.priredor.natel.shop

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import ir.priredor.natel.TestStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ShopHomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun homeShowsRowsSearchesAndOpensCategory() {
        launchMain()
        rule.waitForText("همه محصولات")
        // scrollTo fails if no lazy list can reach the text, so each call also checks that the row
        // or field exists.
        rule.scrollTo("تخفیفات شگفت\u200cانگیز")
        rule.onAllNodesWithText("ماست همزده ۹۰۰ گرمی").onFirst().assertExists()
        rule.scrollTo("محصولات پرفروش")
        rule.scrollTo("جدیدترین محصولات")
        rule.scrollTo("جستجوی نام یا کد محصول")
        rule.onNode(hasSetTextAction()).performTextInput("قهوه")
        // A query that matches no product shows the no-result message.
        rule.waitForText("نتیجه\u200cای برای «قهوه» پیدا نشد")
        // Sections are filtered out by the search, so "لبنیات" is only the category card now.
        rule.onNodeWithText("لبنیات").performClick()
        rule.waitForText("محصولات دسته\u200cبندی")
        // The stub has 6 products in this category.
        rule.waitForText("تعداد: 6")
        rule.onNodeWithText("شیر کم\u200cچرب یک لیتری").assertExists()
    }

    @Test
    fun categoriesScreenOpensTheListOfACategory() {
        launchMain()
        rule.waitForText("همه محصولات")
        // The first see-all opens the categories screen. tap() fires the click action because the
        // node may lie under the bottom bar.
        rule.onAllNodesWithText("مشاهده همه").onFirst().tap()
        rule.waitForText("دسته\u200cبندی محصولات")
        rule.onAllNodesWithText("لبنیات").onFirst().tap()
        rule.waitForText("تعداد: 6")
        rule.onNodeWithText("شیر کم\u200cچرب یک لیتری").assertExists()
    }

    @Test
    fun failingHomeShowsErrorAndRetryLoadsAgain() {
        // launchMain sets the home failure before launching, so the very first home request fails.
        launchMain(failHome = true)
        rule.waitForText("خطای سرور فروشگاه")
        // Cleared before retry so the second home request succeeds.
        TestStub.stub.failShopHome = false
        rule.onNodeWithText("تلاش مجدد").performClick()
        rule.waitForText("همه محصولات")
    }
}
