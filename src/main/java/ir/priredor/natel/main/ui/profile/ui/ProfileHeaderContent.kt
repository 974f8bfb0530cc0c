/*
 * Draws a one-row screen header with a back button that invokes the caller's onBack, a bold
 * centered title and an empty trailing slot. The title takes all leftover width, so the two fixed
 * 36dp ends keep it centered in the row.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold

@Composable
internal fun ProfileHeaderContent(onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 36dp size has to match the trailing Spacer, or the title shifts off center.
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(36.dp)
        ) {
            // The auto-mirrored arrow flips with layout direction, so in a right-to-left layout it
            // points the opposite way.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = "Back"
            )
        }
        // weight(1f) gives the title all the width left after the two 36dp items, and
        // TextAlign.Center then centers the text inside that span.
        Text(
            text = "ویرایش پروفایل",
            modifier = Modifier.weight(1f),
            color = Color(0xFF111111),
            fontSize = 13.sp,
            fontFamily = iranSansFontBold,
            textAlign = TextAlign.Center
        )
        // Balances the back button so the title stays centered
        Spacer(modifier = Modifier.size(36.dp))
    }
}
