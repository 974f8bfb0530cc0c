/*
 * Hosts the phone login flow. onCreate builds a LoginViewModel and a Retrofit client for the
 * verify API once, then Compose switches between the login form and the verify screen. The verify
 * screen is shown only after the user pressed send and the login state is CodeSent. A successful
 * verification saves the phone in UserSession, opens MainActivity and finishes this activity.
 */
package ir.priredor.natel.login.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import ir.priredor.natel.login.data.repository.LoginRepository
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.data.remote.serverUrl
import ir.priredor.natel.splash.utils.UserSession
import ir.priredor.natel.verify.data.api.VerifyApi
import ir.priredor.natel.verify.data.repository.VerifyRepository
import ir.priredor.natel.verify.ui.VerifyScreen
import ir.priredor.natel.verify.viewmodel.VerifyViewModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The view model is constructed directly here rather than obtained from a provider, so a
        // recreated activity gets a new instance.
        val loginViewModel = LoginViewModel(LoginRepository())
        val verifyApi = Retrofit.Builder()
            .baseUrl(serverUrl("https://api.backend-service.example/natel/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VerifyApi::class.java)

        setContent {
            Box(modifier = Modifier.safeDrawingPadding()) {
                val state by loginViewModel.state.collectAsState()
                // phone and codeRequested use remember, so they survive recomposition but are lost
                // when the activity is recreated.
                var phone by remember { mutableStateOf("") }
                // Set by the send button and cleared by "change number", so a CodeSent left
                // from the last request does not hold the verify screen.
                var codeRequested by remember { mutableStateOf(false) }

                if (codeRequested && state is LoginState.CodeSent) {
                    // A new view model for each code, so the countdown starts again at 120.
                    val verifyViewModel = remember { VerifyViewModel(VerifyRepository(verifyApi)) }
                    // Because the effect is keyed on the view model, the counter starts once per
                    // instance, not on every recomposition.
                    LaunchedEffect(verifyViewModel) { verifyViewModel.startCounter() }
                    VerifyScreen(
                        phone = phone,
                        viewModel = verifyViewModel,
                        onVerified = {
                            UserSession.savePhone(this@LoginActivity, phone)
                            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                            finish()
                        },
                        onChangePhone = { codeRequested = false },
                        onExit = { finish() }
                    )
                } else {
                    // The form stays visible during Loading and Error. Pressing send sets
                    // codeRequested before the request starts, so a CodeSent result switches
                    // screens as soon as it arrives.
                    LoginScreen(
                        phone = phone,
                        onPhoneChange = { phone = it },
                        state = state,
                        onSend = {
                            codeRequested = true
                            loginViewModel.sendVerificationCode(phone)
                        }
                    )
                }
            }
        }
    }
}
