/*
 * Shows a red rounded badge with the discount percentage when the old price is above the current
 * price. Otherwise it draws nothing.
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

@Composable
fun SampleDiscountBadge(
    product: Product,
    modifier: Modifier = Modifier
) {
    val oldPrice = product.oldPrice ?: 0L
    // A missing old price counts as 0, which skips the badge. The > 0 check also keeps the divisor
    // below from being zero.
    val hasDiscount = oldPrice > product.price && oldPrice > 0
    if (!hasDiscount) return

    // The math stays in Long and integer division floors it. For example, old 1000 and price 995
    // gives 0, which coerceAtLeast raises to 1 so a real discount never shows 0.
    val discountPercent = (((oldPrice - product.price) * 100) / oldPrice)
        .toInt()
        .coerceAtLeast(1)

    Box(
        modifier = modifier
            .background(
                color = Color(0xFFD32F2F),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = "$discountPercent٪",
            color = Color.White,
            fontSize = 9.sp,
            fontFamily = iranSansFontBold,
            maxLines = 1
        )
    }
}
