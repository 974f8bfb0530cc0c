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
        Text("عنوان آدرس", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertTitleLeadingArrow() {
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
    }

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
        Text("گیرنده", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertReceiverMobileLabel() {
        Text("موبایل گیرنده", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertCityLabel() {
        Text("شهر", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertProvinceLabel() {
        Text("استان", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertPostalCodeLabel() {
        Text("کد پستی", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertFullAddressLabel() {
        Text("آدرس کامل", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertCancelText() {
        Text("انصراف", fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }

    @Composable
    fun AddressUpsertSaveText() {
        Text("ذخیره", color = Color.White, fontFamily = iranSansFontBold, fontSize = 12.sp)
    }
}
