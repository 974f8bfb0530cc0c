/*
 * Renders a product button's white 14sp label in the shared normal font.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.cart.data.model.Product

@Composable
fun ProductDetailsButtonLabel(product: Product) {
    Text(
        text = if (isOutOfStock(product)) "ناموجود" else "افزودن به سبد خرید",
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = iranSansFontNormal
    )
}
