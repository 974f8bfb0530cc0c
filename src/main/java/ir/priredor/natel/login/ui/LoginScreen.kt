/*
 * A stateless login form that shows the store title, a phone field, and either a send button or a
 * spinner. What it shows depends only on the phone text and the LoginState passed in. Edits go
 * back through onPhoneChange and the button calls onSend, so the caller owns both the text and the
 * request.
 */
package ir.priredor.natel.login.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

@Composable
fun LoginScreen(
    phone: String,
    onPhoneChange: (String) -> Unit,
    state: LoginState,
    onSend: () -> Unit
) {
    // The Top arrangement and a fixed 100dp spacer place the header at a set distance from the top
    // instead of centring the form vertically.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

        Spacer(modifier = Modifier.height(100.dp))
        Text(text = "فروشگاه اینترنتی ناتل", fontSize = 22.sp, fontFamily = iranSansFontBold)
        Text(text = "ورود با شماره تلفن همراه", fontSize = 16.sp, fontFamily = iranSansFontNormal)
        Spacer(modifier = Modifier.height(24.dp))

        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)) {
            Column(modifier = Modifier.padding(24.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // No filtering or length check happens here. Every edit goes to onPhoneChange
                // exactly as typed, even though the keyboard type is Phone.
                OutlinedTextField(
                    value = phone,
                    onValueChange = onPhoneChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontSize = 18.sp, fontFamily = iranSansFontNormal, textAlign = TextAlign.Center),
                    label = { Text("شماره موبایل", fontFamily = iranSansFontNormal) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true
                )

                // The error text appears under the field only for LoginState.Error. The send
                // button still shows below it, so the user can try again.
                if (state is LoginState.Error) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = state.message, color = MaterialTheme.colorScheme.error, fontFamily = iranSansFontNormal, textAlign = TextAlign.Center)
                }

                Spacer(modifier = Modifier.height(16.dp))

                // While the state is Loading, the spinner replaces the button, so onSend cannot be
                // pressed again until the state changes.
                if (state is LoginState.Loading) {
                    CircularProgressIndicator()
                } else {
                    Button(
                        onClick = onSend,
                        modifier = Modifier.fillMaxWidth().height(55.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF592C12))
                    ) { Text("ارسال کد", fontSize = 16.sp, fontFamily = iranSansFontNormal, color = Color.White) }
                }
            }
        }
    }
}
