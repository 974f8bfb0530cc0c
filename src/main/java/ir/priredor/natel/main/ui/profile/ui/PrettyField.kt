/*
 * Wraps OutlinedTextField with the profile form's look: single line, 12dp rounded corners and a
 * light grey border when unfocused. The caller's brown colours the focused label as well as the
 * focused border. The value is fully controlled through value and onValueChange. The caller also
 * chooses the text colour, the keyboard type, and whether the field is read-only or disabled.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontNormal

/** One labelled text field of the profile form, with a leading icon and the brown focus border. */
@Composable
internal fun PrettyField(
    label: String,
    value: String,
    textColor: Color,
    brown: Color,
    leading: @Composable () -> Unit,
    onValueChange: (String) -> Unit,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // readOnly blocks edits but keeps the field focusable, while enabled set to false also greys
    // it out and blocks focus. In both cases, no typed input reaches onValueChange.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label, fontFamily = iranSansFontNormal, fontSize = 12.sp) },
        leadingIcon = leading,
        readOnly = readOnly,
        enabled = enabled,
        singleLine = true,
        textStyle = LocalTextStyle.current.copy(color = textColor, fontFamily = iranSansFontNormal, fontSize = 13.sp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = brown,
            unfocusedBorderColor = Color(0xFFEAEAEA),
            focusedLabelColor = brown
        )
    )
}
