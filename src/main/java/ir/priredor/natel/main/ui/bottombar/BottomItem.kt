/*
 * Draws one bottom-bar entry as a clickable column with the icon above a single-line label. The
 * selected flag picks between the two colors and between the two icon sizes the caller passes. The
 * item keeps no state of its own, so the caller must recompose it with a new selected value when
 * the selection changes. The label doubles as the icon's content description.
 */
package ir.priredor.natel.main.ui.bottombar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontNormal

@Composable
fun BottomItem(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    selectedColor: Color,
    normalColor: Color,
    selectedSize: Dp,
    normalSize: Dp,
    onClick: () -> Unit
) {

    // One tint colors both the icon and the label, so they switch together when the selection
    // changes.
    val tint = if (selected) selectedColor else normalColor
    val iconSize = if (selected) selectedSize else normalSize

    // The clickable modifier comes before padding, so the 4 dp horizontal padding is part of the
    // touch area.
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // sizeIn sets only a minimum height, so iconSize raises the icon's height floor rather
        // than fixing its exact size.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.sizeIn(minHeight = iconSize),
            tint = tint,
        )
        // maxLines = 1 keeps a long label from adding rows to the column's height.
        Text(
            text = label,
            color = tint,
            fontSize = 12.sp,
            fontFamily = iranSansFontNormal,
            maxLines = 1,
        )
    }
}
