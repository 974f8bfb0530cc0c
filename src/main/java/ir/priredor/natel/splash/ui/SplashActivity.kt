/*
 * Builds a SplashViewModel with this activity as context and a new AppRepository, starts its
 * fetch, then sets SplashScreen as the content.
 */
package ir.priredor.natel.splash.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import ir.priredor.natel.splash.data.repository.AppRepository

class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = SplashViewModel(this, AppRepository())
        // start runs before setContent, so the state is already Loading when the screen is first
        // composed.
        vm.start()
        setContent {
            SplashScreen()
        }

    }
}
