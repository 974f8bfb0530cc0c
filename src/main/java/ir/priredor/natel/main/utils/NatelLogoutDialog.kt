/*
 * Shows a logout confirmation dialog only while showDialog is true. Confirming calls onConfirm,
 * while the cancel button and a dismissal outside the dialog both call onDismiss. The caller owns
 * visibility and must set showDialog to false itself.
 */
package ir.priredor.natel.main.utils

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

@Composable
fun NatelLogoutDialog(
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Returning early emits nothing, so the dialog disappears as soon as the caller passes false.
    if (!showDialog) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("خروج از حساب کاربری", fontFamily = iranSansFontBold) },
        text = { Text("آیا مطمئن هستید که می‌خواهید از حساب کاربری خارج شوید؟", fontFamily = iranSansFontNormal) },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("خروج", fontFamily = iranSansFontNormal) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("لغو", fontFamily = iranSansFontNormal) }
        }
    )
}
