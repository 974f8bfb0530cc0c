/*
 * Wraps BottomItem in a BadgedBox so a bottom bar entry can carry a numeric badge. Every other
 * argument is passed to BottomItem unchanged.
 */
package ir.priredor.natel.main.ui.bottombar

import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import ir.priredor.natel.iranSansFontNormal

@Composable
fun BottomItemWithBadge(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    selectedColor: Color,
    normalColor: Color,
    selectedSize: Dp,
    normalSize: Dp,
    count: Int,
    onClick: () -> Unit
) {
    // The badge is drawn only when count is above zero, so zero or negative counts show a plain
    // item. The full number is shown with no upper cap.
    BadgedBox(
        badge = {
            if (count > 0) {
                Badge { Text(text = count.toString(), fontFamily = iranSansFontNormal) }
            }
        }
    ) {
        BottomItem(
            label = label,
            icon = icon,
            selected = selected,
            selectedColor = selectedColor,
            normalColor = normalColor,
            selectedSize = selectedSize,
            normalSize = normalSize,
            onClick = onClick
        )
    }
}
