/*
 * Draws a white 22dp refresh icon inside a Row, rotated by an angle held in a State that the
 * caller owns.
 */
package ir.priredor.natel.splash.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.SplashScreenRetryIcon(rotateDeg: State<Float>) {
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = "retry",
        modifier = Modifier
            .size(22.dp)
            .graphicsLayer {
                // Reading rotateDeg.value inside the graphicsLayer block ties the read to the
                // layer, so angle changes redraw the rotation without recomposing the icon.
                rotationZ = rotateDeg.value
            },
        tint = Color.White
    )
}
