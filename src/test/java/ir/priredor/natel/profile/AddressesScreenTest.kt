/*
 * Exercises the addresses screen reached from the profile tab against TestStub: adding to an empty
 * list, editing and deleting, a save the server refuses, and a delete the server refuses because
 * the address was removed first. openAddresses resets the stub, saves the phone, opens profile and
 * then addresses, and waits for the add button. add fills the city and full-address fields of the
 * dialog and waits for it to close. The class runs on the profile package's TALL screen with
 * native graphics. SARA and TALL come from ProfileScreenTest.kt in the same package.
 */
package ir.priredor.natel.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.priredor.natel.TestStub
import ir.priredor.natel.cart.waitForText
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDeleteRequest
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.utils.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The full address of one of SARA's seeded addresses. The edit test finds the dialog field by it
 * and expects it to survive the city change.
 */
private const val HOME = "تهران، خیابان ولیعصر، کوچه بهار، پلاک ۱۲، واحد ۳"

/** The addresses screen reached from the profile tab, against the stub's addresses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddressesScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun openAddresses(phone: String) {
        // The class has no @Before, so each test's stub reset happens here, before the launch.
        TestStub.reset()
        UserSession.savePhone(ApplicationProvider.getApplicationContext(), phone)
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("پروفایل").performClick()
        rule.onNodeWithText("آدرس\u200cها").performClick()
        rule.waitForText("افزودن")
    }

    /**
     * Matches an editable node whose text includes the label. The edit test also finds a field by
     * its current value, HOME.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun add(city: String, fullAddress: String) {
        rule.onNodeWithText("افزودن").performClick()
        field("شهر").performTextInput(city)
        field("آدرس کامل").performTextInput(fullAddress)
        rule.onNodeWithText("ذخیره").performClick()
        // Waits for the dialog title to be gone, so the next add starts with the dialog closed.
        rule.waitForText("افزودن آدرس", present = false)
    }

    @Test
    fun addsTwoAddressesToAnEmptyList() {
        // This number has no addresses in the stub, so the empty message shows first.
        openAddresses("09120000002")
        rule.waitForText("آدرسی ثبت نشده")
        add("شیراز", "شیراز، خیابان زند")
        rule.waitForText("شهر: شیراز")
        // Each add is awaited before the next, and both addresses must remain afterwards.
        add("اصفهان", "اصفهان، چهارباغ")
        rule.waitForText("شهر: اصفهان")
        rule.onNodeWithText("شیراز، خیابان زند").assertExists()
        rule.onNodeWithText("اصفهان، چهارباغ").assertExists()
    }

    @Test
    fun editsACityAndDeletesAnAddress() {
        openAddresses(SARA)
        rule.waitForText("تهران، خیابان آزادی، برج نگین، طبقه ۴")
        rule.onNodeWithText("پیش\u200cفرض").assertExists()
        // The first edit button belongs to the HOME address, as the filled field on the next line
        // shows.
        rule.onAllNodesWithText("ویرایش")[0].performClick()
        field(HOME).assertExists() // the dialog is filled from the address
        // Cleared first, because text input alone would add to the existing city.
        field("شهر").performTextClearance()
        field("شهر").performTextInput("کرج")
        rule.onNodeWithText("ذخیره").performClick()
        rule.waitForText("شهر: کرج")
        rule.onNodeWithText(HOME).assertExists()
        // Deleting the second entry removes the address awaited at the start, while the edited one
        // stays.
        rule.onAllNodesWithText("حذف")[1].performClick()
        rule.waitForText("تهران، خیابان آزادی، برج نگین، طبقه ۴", present = false)
        rule.onNodeWithText("شهر: کرج").assertExists()
    }

    @Test
    fun refusedSaveShowsTheServersMessageAndKeepsTheDialog() {
        openAddresses(SARA)
        rule.onNodeWithText("افزودن").performClick()
        // Only the city is filled. The stub refuses the empty full address, and its message shows
        // while the dialog title stays.
        field("شهر").performTextInput("کرج")
        rule.onNodeWithText("ذخیره").performClick()
        rule.waitForText("آدرس کامل لازم است")
        rule.onNodeWithText("افزودن آدرس").assertExists()
    }

    @Test
    fun aFailedDeleteShowsTheServersMessageAndEndsTheProgress() {
        openAddresses(SARA)
        rule.waitForText(HOME)
        runBlocking { // the address is deleted elsewhere first, so this screen's delete is refused
            // A separate ProfileRepository deletes SARA's first address by id straight against the
            // stub. getOrThrow fails the test if that listing failed.
            ProfileRepository().run { deleteAddress(CustomerAddressDeleteRequest(SARA, getAddresses(SARA).getOrThrow()[0].id)) }
        }
        // The screen still lists the removed address, so its first delete button targets an id the
        // stub no longer has.
        rule.onAllNodesWithText("حذف")[0].performClick()
        rule.waitForText("آدرس پیدا نشد")
        // After the refusal the progress text must be gone, so a failure does not leave the screen
        // loading.
        rule.onNodeWithText("در حال دریافت...").assertDoesNotExist()
    }
}
