/*
 * Shows a dialog with one text button per (name, url) pair, in list order. A tap opens that url
 * through the platform URI handler, and the close button or a tap outside calls onDismiss.
 */
package ir.priredor.natel.main.utils

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalUriHandler
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/**
 * Lists the (name, url) links; tapping one opens its url.
 */
@Composable
fun SocialDialog(
    title: String,
    links: List<Pair<String, String>>,
    onDismiss: () -> Unit
) {
    // The handler is read during composition because a composition local cannot be read inside a
    // click lambda.
    val uriHandler = LocalUriHandler.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontFamily = iranSansFontBold) },
        text = {
            Column {
                // An empty list leaves only the title and the close button. Opening a link does
                // not dismiss the dialog.
                links.forEach { (name, url) ->
                    TextButton(onClick = { uriHandler.openUri(url) }) {
                        Text(name, fontFamily = iranSansFontNormal)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("بستن", fontFamily = iranSansFontNormal)
            }
        }
    )
}
