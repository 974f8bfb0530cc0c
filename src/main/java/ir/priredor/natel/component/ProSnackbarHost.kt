/*
 * Shows snackbars whose message may begin with a SUCCESS:, ERROR: or INFO: prefix. parseType picks
 * a fixed title from that prefix and stripPrefix removes it, so the title sits above the remaining
 * text in a Column. A message with no known prefix gets the same title as INFO. The host fills the
 * width, with side padding and a bottom inset that is 110 dp by default.
 */
package ir.priredor.natel.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

@Composable
fun ProSnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 110.dp
) {
    SnackbarHost(
        hostState = hostState,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = bottomPadding)
    ) { data ->
        // the type's label as a title over the text without its prefix; an action keeps its button
        val (_, label) = parseType(data.visuals.message)
        Snackbar(
            action = data.visuals.actionLabel?.let { actionLabel ->
                {
                    TextButton(
                        onClick = { data.performAction() },
                        colors = ButtonDefaults.textButtonColors(contentColor = SnackbarDefaults.actionColor)
                    ) { Text(actionLabel, fontFamily = iranSansFontNormal) }
                }
            }
        ) {
            Column {
                Text(label, fontFamily = iranSansFontBold)
                Text(stripPrefix(data.visuals.message), fontFamily = iranSansFontNormal)
            }
        }
    }
}

/**
 * Matches the prefix in any letter case. The host keeps only the label from the pair it returns.
 */
internal fun parseType(message: String): Pair<ProSnackType, String> {
    return when {
        message.startsWith("SUCCESS:", ignoreCase = true) -> ProSnackType.SUCCESS to "\u0645\u0648\u0641\u0642"
        message.startsWith("ERROR:", ignoreCase = true) -> ProSnackType.ERROR to "\u062e\u0637\u0627"
        message.startsWith("INFO:", ignoreCase = true) -> ProSnackType.INFO to "\u067e\u06cc\u0627\u0645"
        else -> ProSnackType.INFO to "\u067e\u06cc\u0627\u0645"
    }
}

/**
 * Removes the all-upper and all-lower spellings one after another, then trims; for example "ERROR:
 * Network down" becomes "Network down".
 */
internal fun stripPrefix(message: String): String {
    return message
        .removePrefix("SUCCESS:")
        .removePrefix("success:")
        .removePrefix("ERROR:")
        .removePrefix("error:")
        .removePrefix("INFO:")
        .removePrefix("info:")
        .trim()
}
