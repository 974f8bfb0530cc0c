/*
 * Shared centred placeholders for screens with nothing to show. AppEmptyState stacks a bold title,
 * a grey subtitle and an optional button in a column that fills its parent. AppErrorState reuses
 * it with a fixed error title and a retry button, and passes the caller's message as the subtitle.
 */
package ir.priredor.natel.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/**
 * The caller's modifier is chained before fillMaxSize and the 24dp padding, so any size or padding
 * the caller sets applies outside them.
 */
@Composable
fun AppEmptyState(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    onAction: () -> Unit = {}
) {
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, fontFamily = iranSansFontBold, fontSize = 16.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(8.dp))
        Text(subtitle, fontFamily = iranSansFontNormal, fontSize = 13.sp, color = Color.Gray, textAlign = TextAlign.Center)
        // The spacer and button appear only when actionText is non-null. Without it, onAction is
        // never used, so leaving its empty default does nothing.
        if (actionText != null) {
            Spacer(Modifier.height(16.dp))
            Button(onClick = onAction) { Text(actionText, fontFamily = iranSansFontNormal) }
        }
    }
}

@Composable
fun AppErrorState(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit
) {
    // actionText is always set here, so every error state shows a retry button that calls onRetry.
    AppEmptyState(
        title = "خطا در دریافت اطلاعات",
        subtitle = message,
        modifier = modifier,
        actionText = "تلاش مجدد",
        onAction = onRetry
    )
}
