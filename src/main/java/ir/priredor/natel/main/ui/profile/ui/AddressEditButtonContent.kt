/*
 * Draws the inside of an edit button as a 16dp edit icon, a 6dp gap and a small label. The icon
 * and label are both tinted with the passed brown color. Because it is a RowScope extension, it
 * can only be called inside a Row-style content slot, such as a button's.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.iranSansFontNormal

@Composable
internal fun RowScope.AddressEditButtonContent(brown: Color) {
    // The icon has no content description, so the text beside it is the only label.
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = brown
    )
    Spacer(Modifier.width(6.dp))
    Text(
        "ویرایش",
        color = brown,
        fontSize = 11.sp,
        fontFamily = iranSansFontNormal
    )
}
