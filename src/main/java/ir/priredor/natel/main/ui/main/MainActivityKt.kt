@file:JvmName("MainActivityKt")

package ir.priredor.natel.main.ui.main

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import ir.priredor.natel.ui.theme.NatelTheme

/**
 * Passes the caller's modifier straight through to Text.
 */
@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

/**
 * Wrapped in NatelTheme so the preview renders with the app's theme rather than defaults.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    NatelTheme {
        Greeting("Android")
    }
}
