/*
 * Shows a phone verification screen where the user types a five-digit code into separate
 * one-character fields and sends it to VerifyViewModel together with the phone number. The view
 * model's state and counter flows drive the screen: a Verified state triggers onVerified, an Error
 * state shows its message, and the counter shows the seconds left. When the counter reaches zero,
 * a resend link appears. The exit and change-number links only invoke the caller's callbacks.
 */
package ir.priredor.natel.verify.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.verify.viewmodel.VerifyState
import ir.priredor.natel.verify.viewmodel.VerifyViewModel

@Composable
fun VerifyScreen(
    phone: String,
    viewModel: VerifyViewModel,
    onVerified: () -> Unit,
    onChangePhone: () -> Unit,
    onExit: () -> Unit
) {
    // Collecting both flows as state makes the screen recompose whenever the view model emits a
    // new state or counter value.
    val state by viewModel.state.collectAsState()
    val counter by viewModel.counter.collectAsState()

    // remember keeps the five digit slots across recompositions, so typed digits survive counter
    // ticks; each slot is its own state, so editing one field recomposes only what reads it.
    val codeValues = remember { List(5) { mutableStateOf("") } }
    // Requester i is attached to field i through its modifier below, so index positions here must
    // match codeValues for focus to move to the right box.
    val focusRequesters = List(5) { FocusRequester() }

    // The card holds the code entry, send button, timer, error text and resend link, and the exit
    // and change-number links sit below it.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

        Spacer(modifier = Modifier.height(100.dp))
        Text(text = "فروشگاه اینترنتی ناتل", fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontNormal)
        Text(text = "اعتبار سنجی تلفن همراه", fontSize = 16.sp, fontFamily = iranSansFontNormal)
        Spacer(modifier = Modifier.height(24.dp))

        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)) {
            Column(modifier = Modifier.padding(24.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("کد اعتبارسنجی را وارد کنید", modifier = Modifier.padding(bottom = 16.dp), fontSize = 16.sp, fontFamily = iranSansFontNormal)

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    codeValues.forEachIndexed { index, valueHolder ->
                        OutlinedTextField(
                            value = valueHolder.value,
                            onValueChange = { newValue ->
                                if (newValue.length <= 1 && newValue.all { it.isDigit() }) {
                                    valueHolder.value = newValue
                                    // Focus moves forward only when a digit was entered and this
                                    // is not the last field. Clearing a field leaves focus where
                                    // it is.
                                    if (newValue.isNotEmpty() && index < codeValues.size - 1) focusRequesters[index + 1].requestFocus()
                                }
                            },
                            modifier = Modifier.width(50.dp).height(55.dp).focusRequester(focusRequesters[index]),
                            textStyle = LocalTextStyle.current.copy(fontSize = 20.sp, fontFamily = iranSansFontNormal, textAlign = TextAlign.Center),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = if (index == codeValues.size - 1) ImeAction.Done else ImeAction.Next),
                            singleLine = true
                        )
                        // A spacer follows every field except the last, giving four 8 dp gaps
                        // between five fields.
                        if (index != codeValues.lastIndex) Spacer(modifier = Modifier.width(8.dp))
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Button(
                        onClick = {
                            val entered = codeValues.joinToString("") { it.value }
                            viewModel.verifyCode(phone, entered)
                        },
                        modifier = Modifier.width(282.dp).height(55.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF592C12))
                    ) { Text("ارسال", fontSize = 16.sp, fontFamily = iranSansFontNormal, color = Color.White) }
                }

                Spacer(modifier = Modifier.height(8.dp))
                Text("زمان باقی مانده: $counter ثانیه", fontSize = 14.sp, fontFamily = iranSansFontNormal)

                // While the state stays Verified, LaunchedEffect(Unit) runs onVerified once rather
                // than on every recomposition. Leaving and re-entering that branch would run it
                // again.
                when (state) {
                    is VerifyState.Verified -> LaunchedEffect(Unit) { onVerified() }
                    is VerifyState.Error -> Text(text = (state as VerifyState.Error).message, color = MaterialTheme.colorScheme.error, fontFamily = iranSansFontNormal)
                    else -> {}
                }

                Spacer(modifier = Modifier.height(16.dp))
                // The resend link exists only at counter 0, so it cannot be clicked while the
                // countdown is still running.
                if (counter == 0) {
                    Text("ارسال مجدد", modifier = Modifier.clickable { viewModel.resendCode(phone) }, color = Color.Blue, fontFamily = iranSansFontNormal)
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // The clickable modifier comes before padding, so the 10 dp padding is part of the tap
            // area.
            Text("خروج از برنامه", modifier = Modifier.clickable { onExit() }.padding(end = 10.dp), color = Color.Gray, fontFamily = iranSansFontNormal)
            // The divider stays 1 dp wide because its width is fixed before the inner padding is
            // applied. The space around it comes from the padding on the two neighbouring texts.
            Box(modifier = Modifier.width(1.dp).height(20.dp).background(Color.Gray).padding(horizontal = 16.dp))
            Text("تغییر شماره موبایل", modifier = Modifier.clickable { onChangePhone() }.padding(start = 10.dp), color = Color.Gray, fontFamily = iranSansFontNormal)
        }
    }
}
