/*
 * The caller sets the button's height, corner radius and font size, while the container colour is
 * fixed. fontSize is a plain Int that is converted to sp for the text.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold

/** Brown full-width action button; shows a small spinner instead of its text while loading. */
@Composable
internal fun LoadingButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp,
    corner: Dp,
    fontSize: Int,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        enabled = enabled,
        shape = RoundedCornerShape(corner),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6D4C41))
    ) {
        // loading only swaps the content and does not disable the button. Clicks still reach
        // onClick while the spinner shows unless the caller also sets enabled to false.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text, color = Color.White, fontSize = fontSize.sp, fontFamily = iranSansFontBold)
        }
    }
}
