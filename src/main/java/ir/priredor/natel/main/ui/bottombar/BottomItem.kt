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
    title: String,
    icon: ImageVector,
    isSelected: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    activeSize: Dp,
    inactiveSize: Dp,
    onClick: () -> Unit
) {

    val tint = if (isSelected) activeColor else inactiveColor
    // This size is only a minimum height, so the icon may render taller, and its width is not set
    // here.
    val iconSize = if (isSelected) activeSize else inactiveSize

    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = title,
            modifier = Modifier.sizeIn(minHeight = iconSize),
            tint = tint,
        )
        // A single line keeps items the same height whatever the title length.
        Text(
            text = title,
            color = tint,
            fontSize = 12.sp,
            fontFamily = iranSansFontNormal,
            maxLines = 1,
        )
    }
}
