/*
 * Builds the header bar of the addresses list: a back button that runs the given callback, a
 * centered bold title, and a compact outlined add button. The add button does not open anything
 * itself; it only writes into two caller-owned states, the address being edited and the
 * showUpsertDialog flag, which the caller reads.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.R
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto

@Composable
private fun AddressesHeaderContent(onBack: () -> Unit,
                                   editing: MutableState<CustomerAddressDto?>,
                                   showUpsertDialog: MutableState<Boolean>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
    ) {
        IconButton(onClick = onBack) {
            // The back button reuses the down drawable, and its description "back" is what
            // accessibility services announce.
            Icon(painterResource(id = R.drawable.down), contentDescription = "back")
        }
        // A weight of 1f gives the title all the width left by the two buttons, so
        // TextAlign.Center centers it in that gap rather than across the whole row.
        Text("آدرس‌های من", modifier = Modifier.weight(1f),
            color = Color(0xFF111111), fontSize = 13.sp,
            fontFamily = iranSansFontBold, textAlign = TextAlign.Center)
        // editing is cleared before the dialog flag is raised so no earlier edit target stays set
        // when the dialog is requested for a new address.
        OutlinedButton(
            onClick = {editing.value = null
                showUpsertDialog.value = true},
            modifier = Modifier.height(32.dp),
            shape = RoundedCornerShape(8.dp),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        }
    }
}
