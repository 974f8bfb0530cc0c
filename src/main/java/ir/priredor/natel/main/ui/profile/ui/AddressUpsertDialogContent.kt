/*
 * Renders the form body of a dialog that adds or edits a customer address, and turns its inputs
 * into a CustomerAddressUpsertRequest. The class keeps no state of its own. Each editable value is
 * a MutableState owned by the caller: Content reads it during composition, and field callbacks
 * write it back. Cancel hands control to onDismiss. Save checks the full address, builds the
 * request and hands it to onSave. Nothing here hides the dialog, so closing it after a save is up
 * to the caller.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressUpsertRequest

/**
 * File-private holder of the dialog's inputs. The code uses initial only to pick the heading and
 * to supply the id sent on save. The fields show whatever their states already hold, so any
 * prefilling has to happen in those states before this is built. fieldColors and brown are shared
 * by the fields, the checkbox and the Save button so they stay styled alike.
 */
private class AddressUpsertDialogContent(
    private val initial: CustomerAddressDto?,
    private val fieldColors: TextFieldColors,
    private val selectedTitleText: String,
    private val expanded: MutableState<Boolean>,
    private val titles: List<AddressTitleDto>,
    private val selectedTitleId: MutableState<Long?>,
    private val receiverName: MutableState<String>,
    private val receiverMobile: MutableState<String>,
    private val city: MutableState<String>,
    private val province: MutableState<String>,
    private val postalCode: MutableState<String>,
    private val fullAddress: MutableState<String>,
    private val brown: Color,
    private val isDefault: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val onSave: (CustomerAddressUpsertRequest) -> Unit,
    private val phone: String
) {
    /**
     * Content is declared as a ColumnScope extension, so it can only be called inside a
     * ColumnScope receiver such as a Column's content lambda. It lays out its own inner Column
     * with 16 dp padding. It reads each state's value while composing, so any write from a field
     * callback recomposes it with the new text.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading depends only on whether initial is null: one wording for a new address
            // and the other when an existing one is passed in.
            Text(
                text = if (initial == null) "ثبت آدرس" else "ویرایش آدرس",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF111111),
                fontSize = 13.sp,
                fontFamily = iranSansFontBold,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(10.dp))

            // The Box stacks three children in declaration order: the read-only field, a click
            // layer of the same size, and the menu. The layer must come after the field so it is
            // drawn above it and receives the taps.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // selectedTitleText is a plain String, not a state, so the shown title changes
                // only when the caller supplies a new value. The empty onValueChange and readOnly
                // true mean typing cannot alter it.
                OutlinedTextField(
                    value = selectedTitleText,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
                    readOnly = true,
                    textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                    label = { AddressesScreenDialogTexts.AddressUpsertTitleLabel() },
                    shape = RoundedCornerShape(12.dp),
                    colors = fieldColors,
                    leadingIcon = { AddressesScreenDialogTexts.AddressUpsertTitleLeadingArrow() },
                    singleLine = true
                )
                // The text field consumes its own taps, so a layer over it takes them instead.
                Box(Modifier.matchParentSize().clickable {
                    // Opening the menu only sets the shared expanded state, and the DropdownMenu
                    // below picks it up on the next composition.
                    expanded.value = true
                })

                // A tap outside the menu, or back, fires onDismissRequest. That resets expanded to
                // false, so the next tap on the layer can open the menu again.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The item list receives the expanded and selectedTitleId state holders
                    // themselves rather than their values, so it can write to them. Save sends
                    // whatever selectedTitleId holds when clicked.
                    AddressesScreenDialogTexts.AddressUpsertTitleDropdownItems(
                        expanded = expanded,
                        titles = titles,
                        selectedTitleId = selectedTitleId
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // Each text field writes straight back to its own state on every keystroke, with no
            // filtering. The state therefore holds exactly what was typed, spaces included, and
            // blank checks and trimming happen only when Save is clicked.
            OutlinedTextField(
                value = receiverName.value,
                onValueChange = { receiverName.value = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
                readOnly = false,
                textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                label = { AddressesScreenDialogTexts.AddressUpsertReceiverNameLabel() },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
                singleLine = true
            )

            Spacer(Modifier.height(10.dp))

            // No keyboard type, length limit or format check is set here, so any characters typed
            // reach the request unless the value is blank.
            OutlinedTextField(
                value = receiverMobile.value,
                onValueChange = { receiverMobile.value = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
                readOnly = false,
                textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                label = { AddressesScreenDialogTexts.AddressUpsertReceiverMobileLabel() },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
                singleLine = true
            )

            Spacer(Modifier.height(10.dp))

            // City and province share a row with weight 1f each, so each gets half of the width
            // left after the 10 dp gap. City is declared first and sits at the row's start side.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = city.value,
                    onValueChange = { city.value = it },
                    modifier = Modifier.weight(1f).heightIn(min = 40.dp),
                    readOnly = false,
                    textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                    label = { AddressesScreenDialogTexts.AddressUpsertCityLabel() },
                    shape = RoundedCornerShape(12.dp),
                    colors = fieldColors,
                    singleLine = true
                )
                OutlinedTextField(
                    value = province.value,
                    onValueChange = { province.value = it },
                    modifier = Modifier.weight(1f).heightIn(min = 40.dp),
                    readOnly = false,
                    textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                    label = { AddressesScreenDialogTexts.AddressUpsertProvinceLabel() },
                    shape = RoundedCornerShape(12.dp),
                    colors = fieldColors,
                    singleLine = true
                )
            }

            Spacer(Modifier.height(10.dp))

            // The postal code gets no digit or length validation. Any non-blank text, even with
            // stray spaces, is sent unchanged.
            OutlinedTextField(
                value = postalCode.value,
                onValueChange = { postalCode.value = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
                readOnly = false,
                textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                label = { AddressesScreenDialogTexts.AddressUpsertPostalCodeLabel() },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
                singleLine = true
            )

            Spacer(Modifier.height(10.dp))

            // Only this field spans several lines: minLines 2 and an 88 dp minimum make it taller
            // than the 40 dp single-line fields. It is also the only field whose blank value stops
            // Save.
            OutlinedTextField(
                value = fullAddress.value,
                onValueChange = { fullAddress.value = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 88.dp),
                readOnly = false,
                textStyle = LocalTextStyle.current.copy(fontFamily = iranSansFontNormal, fontSize = 12.sp, textAlign = TextAlign.Right),
                label = { AddressesScreenDialogTexts.AddressUpsertFullAddressLabel() },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
                singleLine = false,
                minLines = 2
            )

            Spacer(Modifier.height(8.dp))

            // Arrangement.End packs the label and checkbox at the row's end side. The label is
            // declared first, so it sits on the checkbox's start side.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "آدرس پیش\u200cفرض",
                    color = Color(0xFF333333),
                    fontSize = 12.sp,
                    fontFamily = iranSansFontNormal
                )
                Spacer(Modifier.width(6.dp))
                // Only checkedColor is overridden, so the unchecked box keeps the default checkbox
                // colours.
                Checkbox(
                    checked = isDefault.value,
                    onCheckedChange = { isDefault.value = it },
                    colors = CheckboxDefaults.colors(checkedColor = brown)
                )
            }

            // The 14 dp gap before the buttons is larger than the 10 dp between fields, setting
            // the action row apart from the form.
            Spacer(Modifier.height(14.dp))

            // The two buttons split the row equally through weight 1f. On Save, id is initial?.id,
            // so a new address sends null and an edit sends the existing id. For example, a full
            // address of "  12 Main St  " with city "   " sends fullAddress "12 Main St" and city
            // null, while a receiver name of " A " goes out as " A ".
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel passes onDismiss directly. It reads none of the states and resets none of
                // them, so whatever was typed stays in the caller's states after it runs.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f).height(34.dp),
                    shape = RoundedCornerShape(8.dp)
                ) { AddressesScreenDialogTexts.AddressUpsertCancelText() }

                // Save reads all state at click time. A blank or whitespace-only full address
                // makes it return silently, without calling onSave or closing the dialog. Only the
                // full address is trimmed; the other text fields become null when blank but are
                // otherwise sent exactly as typed. mobile comes from phone, not from the
                // receiver mobile field. titleId is null if no title was picked. Latitude and
                // longitude are always null. isDefault goes out as 1 or 0, e.g. a ticked box sends
                // 1.
                Button(
                    onClick = {
                        // The full address is required; blank optional fields are sent as null
                        if (fullAddress.value.trim().isEmpty()) return@Button
                        onSave(
                            CustomerAddressUpsertRequest(
                                id = initial?.id,
                                mobile = phone,
                                titleId = selectedTitleId.value,
                                receiverName = receiverName.value.ifBlank { null },
                                receiverMobile = receiverMobile.value.ifBlank { null },
                                province = province.value.ifBlank { null },
                                city = city.value.ifBlank { null },
                                postalCode = postalCode.value.ifBlank { null },
                                fullAddress = fullAddress.value.trim(),
                                latitude = null,
                                longitude = null,
                                isDefault = if (isDefault.value) 1 else 0
                            )
                        )
                    },
                    modifier = Modifier.weight(1f).height(34.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brown)
                ) { AddressesScreenDialogTexts.AddressUpsertSaveText() }
            }
        }
    }
}
