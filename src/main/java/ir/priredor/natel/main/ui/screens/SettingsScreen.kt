/*
 * Renders a single fixed text label with no state or actions.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SettingsScreen() {
    Text(text = "تنظیمات")
}
