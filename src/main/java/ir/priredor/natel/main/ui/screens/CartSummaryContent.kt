/*
 * Renders the cart footer row: a bold label, the running total of all cart lines and a button that
 * hands control back to the caller through onContinue. The item flow is read as Compose state, so
 * the row recomposes whenever the cart list changes.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.cart.ui.CartViewModel
import ir.priredor.natel.iranSansFontBold

@Composable
fun ColumnScope.CartSummaryContent(
    viewModel: CartViewModel,
    onContinue: () -> Unit
) {
    // Summed from the collected items rather than viewModel.totalPrice(), which reads a snapshot, so
    // the total follows every cart change.
    val items by viewModel.items.collectAsState()
    // SpaceBetween spreads the three children across the full width, so the label sits at the
    // start edge and the button at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("جمع کل", fontSize = 14.sp, fontFamily = iranSansFontBold)
        // An empty cart sums to zero; for example, lines priced 30000 and 45000 give 75000 before
        // formatPrice is applied and the currency word is appended.
        Text(
            text = "${items.sumOf { it.linePrice() }.formatPrice()} تومان",
            color = Color(0xFF592C12),
            fontSize = 14.sp,
            fontFamily = iranSansFontBold
        )
        // The button holds no state and only forwards the click to onContinue.
        Button(
            onClick = onContinue,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF592C12)),
            modifier = Modifier.height(44.dp)
        ) {
            Text("ادامه فرآیند خرید", fontFamily = iranSansFontBold)
        }
    }
}
