/*
 * Groups the small composables that the address upsert dialog places in its slots. All field
 * labels and the cancel text go through one private helper, so they share the normal font at 12sp.
 * The save text is bold and white to sit on a filled button.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto

/** Labels, button texts and the title menu items of the address upsert dialog. */
internal object AddressesScreenDialogTexts {

    @Composable
    fun AddressUpsertTitleLabel() {
        Label("عنوان آدرس")
    }

    @Composable
    fun AddressUpsertTitleLeadingArrow() {
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
    }

    /**
     * The caller's MutableState holders are passed to AddressTitleMenu as they are, so any change
     * made to them there is seen by the dialog.
     */
    @Composable
    fun AddressUpsertTitleDropdownItems(
        expanded: MutableState<Boolean>,
        titles: List<AddressTitleDto>,
        selectedTitleId: MutableState<Long?>
    ) {
        AddressTitleMenu(titles = titles, selectedTitleId = selectedTitleId, expanded = expanded)
    }

    @Composable
    fun AddressUpsertReceiverNameLabel() {
        Label("گیرنده")
    }

    @Composable
    fun AddressUpsertReceiverMobileLabel() {
        Label("موبایل گیرنده")
    }

    @Composable
    fun AddressUpsertCityLabel() {
        Label("شهر")
    }

    @Composable
    fun AddressUpsertProvinceLabel() {
        Label("استان")
    }

    @Composable
    fun AddressUpsertPostalCodeLabel() {
        Label("کد پستی")
    }

    @Composable
    fun AddressUpsertFullAddressLabel() {
        Label("آدرس کامل")
    }

    /**
     * The cancel text reuses Label, so it matches the field labels rather than the bold save text.
     */
    @Composable
    fun AddressUpsertCancelText() {
        Label("انصراف")
    }

    @Composable
    private fun Label(text: String) {
        Text(text, fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertSaveText() {
        Text("ذخیره", color = Color.White, fontFamily = iranSansFontBold, fontSize = 12.sp)
    }
}
