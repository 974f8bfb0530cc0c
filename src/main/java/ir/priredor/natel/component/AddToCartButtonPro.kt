/*
 * A Compose button adds a product and quantity to the cart through the suspend callback onAdd,
 * showing a spinner and a brief shrink while the call runs. A click only sets the local loading
 * and pressed flags. The LaunchedEffect keyed on loading then runs onAdd, reports success or the
 * error message, and clears both flags. The button is disabled while loading, when the caller
 * passes enabled false, or when the product is out of stock.
 */
package ir.priredor.natel.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.iranSansFontBold

import kotlinx.coroutines.delay

// رنگ برند
private val BrandBrown = Color(0xFF592C12)   // قهوه‌ای تیره (Brand)

@Composable
fun AddToCartButtonPro(
    product: Product,
    qty: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onAdd: suspend (Product, Int) -> Unit,
    onSuccess: (() -> Unit)? = null,
    onError: ((String) -> Unit)? = null
) {
    // Setting loading to true both disables the button and starts the effect at the bottom.
    var loading by remember { mutableStateOf(false) }
    var pressed by remember { mutableStateOf(false) }

    // انیمیشن pressed
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = tween(120),
        label = "btnScale"
    )

    val isOut = product.isOutOfStock()
    // onClick checks this same value again and returns early whenever it is false.
    val finalEnabled = enabled && !loading && !isOut

    Button(
        onClick = {
            if (!finalEnabled) return@Button
            loading = true
            pressed = true
        },
        modifier = modifier
            .scale(scale)
            .height(48.dp),
        enabled = finalEnabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (!isOut) BrandBrown else Color(0xFF9E9E9E),
            disabledContainerColor = Color(0xFFBDBDBD)
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(10.dp))
            }
            Text(
                text = if (isOut) "ناموجود" else if (loading) "در حال افزودن..." else "افزودن به سبد خرید",
                color = Color.White,
                fontSize = 13.sp,
                fontFamily = iranSansFontBold
            )
        }
    }

    // اجرای عملیات افزودن وقتی loading true شود (سمت Compose و قابل کنسل)
    LaunchedEffect(loading) {
        // The effect also runs on first composition and each time loading goes back to false, and
        // this early return makes those runs do nothing.
        if (!loading) return@LaunchedEffect
        try {
            // The 120 ms wait equals the scale tween length, so the shrunk state is fully shown
            // before onAdd starts.
            delay(120)
            onAdd(product, qty)
            onSuccess?.invoke()
        } catch (e: Exception) {
            onError?.invoke(e.message ?: "خطا در افزودن به سبد")
        } finally {
            // The flags are cleared in two steps. Clearing pressed first lets the button grow
            // back, and 80 ms later clearing loading removes the spinner and enables the button
            // again.
            pressed = false
            delay(80)
            loading = false
        }
    }
}
