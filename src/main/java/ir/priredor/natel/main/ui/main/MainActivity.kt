/*
 * Starts the app's Compose screen. onCreate turns on edge-to-edge drawing and then sets
 * AppNavGraph as the whole content. Greeting and its preview draw one text line inside NatelTheme.
 */
package ir.priredor.natel.main.ui.main

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import ir.priredor.natel.ui.theme.NatelTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window draw behind the system bars, so the composed content must handle the
        // insets.
        enableEdgeToEdge()
        setContent {
            AppNavGraph()
        }
    }
}

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    NatelTheme {
        Greeting("Android")
    }
}
