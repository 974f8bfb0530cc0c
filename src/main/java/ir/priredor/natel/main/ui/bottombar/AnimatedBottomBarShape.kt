/*
 * Builds the outline of a bar whose top edge bulges upward into a rounded bump centered at a
 * caller-supplied x position. The bump's width and height come from one fixed radius, converted to
 * pixels with the given density.
 */
package ir.priredor.natel.main.ui.bottombar

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class AnimatedBottomBarShape(
    private val centerX: Float,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val bumpRadiusDp = 26.dp
        // At density 2 the radius is 52 px, so the bump spans centerX ± 83.2 px and peaks at y =
        // -52. That is above the shape's own bounds, where y is below 0.
        val bumpRadius = with(density) { bumpRadiusDp.toPx() }
        // Rectangle whose top edge rises into a rounded bump centered at centerX.
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(centerX - bumpRadius * 1.6f, 0f)
            // The curve climbs from the top edge to the peak. Its last control point sits level
            // with the peak, so the top of the bump is flat where it meets centerX.
            cubicTo(
                centerX - bumpRadius, 0f,
                centerX - bumpRadius, -bumpRadius,
                centerX, -bumpRadius
            )
            // The mirror curve descends back to y = 0. centerX is not clamped, so a value near
            // either edge pushes the bump past 0 or size.width.
            cubicTo(
                centerX + bumpRadius, -bumpRadius,
                centerX + bumpRadius, 0f,
                centerX + bumpRadius * 1.6f, 0f
            )
            // The rest of the path traces the size's right, bottom and left edges, so only the top
            // edge carries the bump.
            lineTo(size.width, 0f)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        }
        return Outline.Generic(path)
    }
}
