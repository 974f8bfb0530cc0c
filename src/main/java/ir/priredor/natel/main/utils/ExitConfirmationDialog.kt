/*
 * A full-screen confirmation overlay for leaving the app: a dimmed backdrop holds a white card
 * that slides up from the bottom and offers a confirm button and a cancel button. The card's
 * visibility is local state that starts out shown. Cancelling, either with the outlined button or
 * by tapping the backdrop, hides the card and calls onDismiss. Confirming only calls onConfirm.
 */
package ir.priredor.natel.main.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontNormal

/**
 * The caller decides what confirm and dismiss do. This composable never removes itself from
 * composition; it only hides its card.
 */
@Composable
fun ExitConfirmationDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The state is remembered across recompositions and set to true only here, so the entry
    // animation plays once on first composition. Each hide sets it to false and calls onDismiss in
    // the same handler, so the exit animation runs only while the caller still keeps this
    // composable in composition.
    var showDialog by remember { mutableStateOf(true) }
    // Right-to-left direction flips every Start alignment and the order of the Row's children.
    // TopStart resolves to top-right, and the first button in the Row lands on the right side.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl){
        // The background is applied before the bottom padding, so the dim covers the whole screen.
        // The clickable comes after the padding, so a tap in the bottom 80 dp strip does not
        // dismiss the dialog. The card is also laid out 80 dp above the screen bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .padding(bottom = 80.dp)
                // Tapping the dimmed backdrop dismisses the dialog
                .clickable {
                    showDialog = false
                    onDismiss()
                },
            contentAlignment = Alignment.TopStart
        ) {
            // The lambda { it } sets the slide offset to the card's own full height. The card
            // therefore enters from one height below its resting place and exits the same way,
            // fading over the same 600 ms.
            AnimatedVisibility(
                visible = showDialog,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = slideInVertically(animationSpec = tween(600)) { it } + fadeIn(
                    animationSpec = tween(600)
                ),
                exit = slideOutVertically(animationSpec = tween(600)) { it } + fadeOut(
                    animationSpec = tween(600)
                )
            ) {
                // The card takes its own taps (with no effect), so a tap on its text or blank area
                // does not reach the backdrop's clickable.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 24.dp)
                        .clickable(interactionSource = null, indication = null) {}
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(24.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // With maxLines = 1 and no overflow setting, a line wider than the card is
                        // cut off rather than wrapped.
                        Text(
                            text = "آیا مطمئن هستی که میخوای از برنامه خارج بشی؟",
                            fontSize = 16.sp,
                            fontFamily = iranSansFontNormal,
                            maxLines = 1
                        )
                        Text(
                            text = "در صورت خروج باید مجددا وارد شوید",
                            fontSize = 12.sp,
                            fontFamily = iranSansFontNormal,
                            maxLines = 1,
                            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp)
                        )

                        // Both buttons carry weight 1f, so they split the width left after the 16
                        // dp spacer equally. SpaceEvenly has no spare room left to distribute.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Confirming leaves showDialog true, so the card stays on screen until
                            // the caller stops composing this dialog.
                            Button(
                                onClick = { onConfirm() },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFF592C12)
                                ),
                                modifier = Modifier.weight(1f)
                            ) {
                                Text("خروج", fontFamily = iranSansFontNormal)
                            }
                            // This is the fixed gap between the two weighted buttons. It counts
                            // against the width before the weights divide the rest.
                            Spacer(modifier = Modifier.width(16.dp))
                            // The cancel button runs the same two steps as a backdrop tap: hide,
                            // then notify.
                            OutlinedButton(
                                onClick = {
                                    showDialog = false
                                    onDismiss()
                                },
                                colors = ButtonDefaults.outlinedButtonColors(
                                    containerColor = Color.White
                                ),
                                modifier = Modifier.weight(1f)
                            ) {
                                Text("لغو", fontFamily = iranSansFontNormal)
                            }
                        }
                    }
                }
            }
        }
    }

}
