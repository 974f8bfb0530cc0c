package ir.priredor.natel.main.utils

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/**
 * Asks before leaving the account. Shown only while showDialog is true; confirm and dismiss are
 * left to the caller.
 */
@Composable
fun NatelLogoutDialog(
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    if (!showDialog) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("خروج از حساب کاربری", fontFamily = iranSansFontBold, fontSize = 15.sp) },
        text = {
            Text(
                "آیا می‌خواهید از حساب کاربری خود خارج شوید؟",
                fontFamily = iranSansFontNormal,
                fontSize = 13.sp
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("خروج", fontFamily = iranSansFontBold, color = Color(0xFFB71C1C))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("انصراف", fontFamily = iranSansFontNormal)
            }
        }
    )
}
