/*
 * Every value arrives as a parameter and each button only calls back, so the row holds no state
 * and editing or deleting is left to the caller. The brown colour tints the default badge and is
 * handed to AddressEditButtonContent for the edit button.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/**
 * One address in the addresses list: title with the default mark, the receiver and place details
 * that are set, the full address, and the edit and delete buttons.
 */
@Composable
internal fun AddressRow(
    title: String,
    address: String?,
    receiver: String?,
    mobile: String?,
    city: String?,
    province: String?,
    postalCode: String?,
    latitude: Double?,
    longitude: Double?,
    isDefault: Boolean,
    brown: Color,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the title the width left after the badge, so a long title wraps instead
        // of pushing the badge off the row.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color(0xFF111827),
                fontSize = 13.sp,
                fontFamily = iranSansFontBold
            )
            if (isDefault) {
                // The 999dp corner radius is larger than the badge's height, so both ends are
                // fully rounded into a pill.
                Surface(color = brown, shape = RoundedCornerShape(999.dp)) {
                    Text(
                        text = "پیش‌فرض",
                        color = Color.White,
                        fontSize = 10.sp,
                        fontFamily = iranSansFontNormal,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The pairs are shown in this fixed order. A null, empty or whitespace-only value drops
        // its whole line, so an address with none of these set shows no detail lines.
        listOf(
            "گیرنده" to receiver,
            "موبایل" to mobile,
            "شهر" to city,
            "استان" to province,
            "کد پستی" to postalCode
        ).forEach { (label, value) ->
            if (!value.isNullOrBlank()) {
                Text(
                    text = "$label: $value",
                    color = Color(0xFF374151),
                    fontSize = 12.sp,
                    fontFamily = iranSansFontNormal
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = address.orEmpty(),
            color = Color(0xFF333333),
            fontSize = 12.sp,
            fontFamily = iranSansFontNormal
        )
        Spacer(modifier = Modifier.height(8.dp))
        // spacedBy puts 10dp between the buttons, and weight(1f) on each gives them equal halves
        // of the remaining width.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(
                onClick = onEdit,
                modifier = Modifier.weight(1f).height(32.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
            ) {
                AddressEditButtonContent(brown)
            }
            // Only the delete button overrides the outlined colours, giving its icon and text a
            // red content colour.
            OutlinedButton(
                onClick = onDelete,
                modifier = Modifier.weight(1f).height(32.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFB71C1C)),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
            ) {
                // The icon has no content description, so screen readers rely on the text beside
                // it.
                Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(4.dp))
                Text(text = "حذف", fontFamily = iranSansFontNormal, fontSize = 11.sp)
            }
        }
    }
}
