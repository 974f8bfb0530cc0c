/*
 * Builds single-weight Compose font families from bundled font resources; CustomToast uses the
 * normal one for its text.
 */
package ir.priredor.natel

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

// Font Families
val iranSansFontNormal = FontFamily(
    Font(R.font.iransans, FontWeight.Normal)
)

val iranSansFontBold = FontFamily(
    Font(R.font.iransansbold, FontWeight.Bold)
)
