/*
 * Tests the product list reached from the shop home's all-products entry: paging, quick add and
 * its snackbar action, the error and retry path, filters and sort chips, and one check of
 * ShopViewModel on its own. With TestStub's 30 active products, the shown count starts at 24 and
 * becomes 30 once the list is scrolled to its end. firstItemIs scrolls the list back to the top
 * and checks its first child, so each sort order is judged by one title.
 */
package ir.priredor.natel.shop

import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import ir.priredor.natel.TestStub
import ir.priredor.natel.shop.viewmodel.ShopViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ProductListTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Home → "all products" (24 a page of the stub's 30 active products). */
    private fun openAllProducts() {
        launchMain()
        rule.waitForText("همه محصولات")
        // The all-products text can appear more than once, so the first node is clicked.
        rule.onAllNodesWithText("همه محصولات").onFirst().performClick()
        rule.waitForText("تعداد: 24")
    }

    /**
     * onNode requires a single scrollable list. Scrolling to index 0 first makes child 0 the top
     * item.
     */
    private fun firstItemIs(title: String) = rule.onNode(hasScrollToIndexAction()).run {
        performScrollToIndex(0)
        onChildAt(0).assert(hasText(title))
    }

    @Test
    fun allProductsPagesAtTheEndAndAddsToCart() {
        openAllProducts()
        rule.onAllNodesWithText("افزودن به سبد خرید").onFirst().performClick()
        // The first quick add is on the first product, and the snackbar names it.
        rule.waitForText("شیر کم\u200cچرب یک لیتری به سبد خرید اضافه شد")
        // Index 23 is the last of the first 24 items. Reaching it loads the rest, and the count
        // becomes 30.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(23)
        rule.waitForText("تعداد: 30")
    }

    @Test
    fun quickAddSnackbarActionOpensTheCart() {
        openAllProducts()
        rule.onAllNodesWithText("افزودن به سبد خرید").onFirst().performClick()
        // The snackbar's action opens the cart, shown by its total text.
        rule.waitForText("مشاهده سبد")
        rule.onNodeWithText("مشاهده سبد").performClick()
        rule.waitForText("جمع کل")
    }

    @Test
    fun failingListShowsErrorAndRetryLoadsIt() {
        // The list failure is set after launchMain has reset the stub and before the list is
        // opened.
        launchMain().also { TestStub.stub.failProductList = true }
        rule.waitForText("همه محصولات")
        rule.onAllNodesWithText("همه محصولات").onFirst().performClick()
        rule.waitForText("خطای سرور فهرست محصولات")
        // Cleared before retry so the retried request succeeds.
        TestStub.stub.failProductList = false
        rule.onNodeWithText("تلاش مجدد").performClick()
        rule.waitForText("تعداد: 24")
    }

    @Test
    fun lateAnswerForAListLeftBehindKeepsTheShownList() {
        TestStub.reset()
        val shop = ShopViewModel()
        // With no Compose content driving the main looper, each poll idles it so the view model's
        // posted work runs. Polling stops once loading is false.
        fun settle() = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); !shop.productListLoading.value }
        shop.initProductList("category", 2)
        settle()
        shop.initProductList("category", 1) // still on its way when the cached list is shown again
        shop.initProductList("category", 2)
        settle()
        // Every item must be in category 2. The !! fails the test if no state was ever set.
        assertEquals(setOf(2L), shop.productListState.value!!.items.map { it.category.id }.toSet())
    }

    @Test
    fun discountFilterAndSortChangeTheListAndChipsClearThem() {
        openAllProducts()
        rule.onNodeWithText("فیلتر").performClick()
        rule.onNodeWithText("فقط محصولات تخفیف\u200cدار").performClick()
        rule.onNodeWithText("ارزان\u200cترین").performClick()
        rule.onNodeWithText("اعمال فیلتر").performClick()
        // Discounted only and cheapest first leaves 10 products.
        rule.waitForText("تعداد: 10")
        firstItemIs("بیسکویت کرمدار")
        // The chip clears only the discount filter: the count returns to 24 while cheapest-first
        // still applies.
        rule.onNodeWithText("فقط تخفیف\u200cدار").performClick()
        rule.waitForText("تعداد: 24")
        firstItemIs("نوشابه پرتقالی قوطی")
        // Clicking the sort chip clears the sort, and the list returns to its default first item.
        rule.onNodeWithText("ارزان\u200cترین").performClick()
        firstItemIs("شیر کم\u200cچرب یک لیتری")
    }
}
