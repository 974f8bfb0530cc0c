package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.priredor.natel.iranSansFontNormal

/**
 * The support tab's destination; like SettingsScreen it shows only its title.
 */
@Composable
fun SupportScreen() {
    Text(text = "پشتیبانی", fontFamily = iranSansFontNormal)
}
