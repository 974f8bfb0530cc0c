/*
 * Shows an error message for the address screens as a red outline error icon followed by the given
 * text in the same red at 12sp, placed from the row's start edge inside 14dp padding.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontNormal

@Composable
private fun AddressErrorRow(text: String) {
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The icon has no content description, so accessibility services read only the text beside
        // it, and icon and text share one dark red tint.
        Icon(Icons.Default.ErrorOutline, contentDescription = null, tint = Color(0xFFB71C1C))
        Spacer(Modifier.width(8.dp))
        Text(text, color = Color(0xFFB71C1C), fontFamily = iranSansFontNormal, fontSize = 12.sp)
    }
}
