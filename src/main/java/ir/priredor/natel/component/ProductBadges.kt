/*
 * Draws small rounded badges for a product. ProductBadges shows either a discount percentage
 * through DiscountBadge or one text label through BadgeChip, never both. BadgeChip picks its
 * colors by matching the exact label text, so the strings in ProductBadges and BadgeChip must stay
 * identical.
 */
package ir.priredor.natel.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.cart.data.model.Product

/**
 * Badges shown for a product.
 *
 * - Discount: when [Product.hasDiscount], a red percentage badge.
 * - Otherwise at most one label badge, by priority:
 *   out of stock (gray) > newest (green) > best seller (blue); products with none show nothing.
 */
@Composable
fun ProductBadges(product: Product, modifier: Modifier = Modifier) {
    // A discounted product returns here even if DiscountBadge then draws nothing, so no label is
    // shown for it either.
    if (product.hasDiscount()) return DiscountBadge(product, modifier)

    // The null branch hits the elvis return, so nothing at all is composed.
    val label = when {
        product.isOutOfStock() -> "ناموجود"
        product.isNewest -> "جدید"
        product.isBestSeller -> "پرفروش"
        else -> null
    } ?: return

    Box(modifier, contentAlignment = Alignment.TopStart) { BadgeChip(label) }
}

@Composable
private fun DiscountBadge(product: Product, modifier: Modifier = Modifier) {
    val old = product.oldPrice ?: 0L
    // A missing, zero or not-higher old price would give a zero divisor or a negative percentage,
    // so no badge is drawn.
    if (old <= product.price || old <= 0) return
    // Integer division truncates: old 1000 and price 995 give 500 / 1000 = 0, which is raised to 1
    // so a small discount still shows 1٪.
    val percent = (((old - product.price) * 100) / old).toInt().coerceAtLeast(1)
    Box(
        modifier
            .background(Color(0xFFD32F2F), RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = "${percent}٪",
            color = Color.White,
            fontSize = 9.sp,
            fontFamily = iranSansFontBold,
            maxLines = 1
        )
    }
}

@Composable
private fun BadgeChip(text: String, modifier: Modifier = Modifier) {
    // Text that matches none of the three labels falls back to a fourth background color.
    val (bg, fg) = when (text) {
        "ناموجود" -> Color(0xFF616161) to Color.White       // gray
        "جدید" -> Color(0xFF2E7D32) to Color.White             // green
        "پرفروش" -> Color(0xFF1976D2) to Color.White                  // blue
        else -> Color(0xFF592C12) to Color.White
    }
    Box(
        modifier
            .background(bg, RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = text,
            color = fg,
            fontSize = 9.sp,
            fontFamily = iranSansFontBold
        )
    }
}
