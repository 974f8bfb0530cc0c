package ir.priredor.natel.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun NatelTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
