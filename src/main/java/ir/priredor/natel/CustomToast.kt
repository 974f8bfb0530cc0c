/*
 * Shows a message card near the bottom of the screen that fades in and out over 300 ms and asks
 * the caller to hide it after two seconds. The caller owns the visible flag. The fade-out starts
 * only when the caller sets it false, for example from onDismiss. The card stays composed until
 * alpha reaches zero. The timer is keyed on message, so a new message while visible restarts the
 * two-second wait.
 */
package ir.priredor.natel

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** ----------------------  Toast  ----------------------------------------------------- */
@Composable
fun CustomToast(message: String, visible: Boolean, onDismiss: () -> Unit) {
    /* انیمیشن ظاهر و محو */
    val alphaAnim by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(300)
    )
    // Composed while shown or still fading out; the timer below only runs while it is shown.
    if (visible || alphaAnim > 0f) {
        // The box fills the screen and is padded, so BottomCenter alignment keeps the card off the
        // side and bottom edges.
        Box(
            Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 80.dp),
            contentAlignment = Alignment.BottomCenter // فاصله تا پایین ~۸۰dp
        ) {
            // Alpha is read from the animation, so after dismissal the card fades out in place
            // instead of vanishing.
            Card(
                modifier = Modifier.alpha(alphaAnim),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF592C12)
                )
            ) {
                Text(
                    message,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = Color.White,
                    fontFamily = iranSansFontNormal,
                    textAlign = TextAlign.Center
                )
            }
        }
        /* بستن خودکار بعد از ۲ ثانیه */
        if (visible) LaunchedEffect(message) {
            // If visible turns false before this delay ends, the effect leaves the composition and
            // is cancelled, so onDismiss is not called.
            delay(2000)
            onDismiss()
        }
    }
}
