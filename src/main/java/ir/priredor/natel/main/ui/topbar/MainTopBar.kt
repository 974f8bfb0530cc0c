/*
 * Draws the main screen's top bar as a white card with rounded bottom corners and a shadow.
 * Notification and settings buttons sit at the start edge, the stored app name in the centre and
 * an optional logo at the end edge. The name and logo come from data saved elsewhere in the app: a
 * string in the "app_prefs" preferences and a PNG in internal storage. Clicks are not handled
 * here, since each button calls the lambda the caller passes in.
 */
package ir.priredor.natel.main.ui.topbar

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.R
import java.io.File

@Composable
fun MainTopBar(
    context: Context,
    onSettingClick: () -> Unit,
    onNotificationsClick: () -> Unit
) {
    // Preferences and the logo file are read again on every recomposition and nothing here
    // observes them, so a changed name or logo shows only once something recomposes this bar.
    val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // The default is repeated after ?: because getString's result is nullable in Kotlin; the name
    // falls back to it when "app_name" was never saved.
    val appName = prefs.getString("app_name", "ناتل") ?: "ناتل"
    val logoFile = File(context.filesDir, "app_logo.png")

    Surface(
        modifier = Modifier,
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomStart = 12.dp,
            bottomEnd = 12.dp
        ),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 8.dp
    ) {
        // statusBarsPadding comes before height, so the 56dp applies to the content below the
        // inset: with a 24dp status bar the box is 80dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .statusBarsPadding()
                .height(56.dp)
        ) {

            // Icons
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onNotificationsClick) {
                    Icon(
                        painterResource(R.drawable.ic_notification),
                        contentDescription = "Notifications"
                    )
                }
                IconButton(onClick = onSettingClick) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_settings),
                        contentDescription = "setting",
                        tint = Color.Black
                    )
                }
            }

            // App Name
            Text(
                text = appName,
                modifier = Modifier.align(Alignment.Center),
                fontSize = 18.sp,
                fontFamily = iranSansFontBold,
                color = Color(0xFF592C12)
            )

            // App Logo
            if (logoFile.exists()) {
                // Coil loads the file asynchronously; because size comes before padding, the 12dp
                // end padding falls inside the 40dp box, leaving a 28dp-wide drawing area.
                Image(
                    painter = rememberAsyncImagePainter(model = logoFile),
                    contentDescription = "App Logo",
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.CenterEnd)
                        .padding(end = 12.dp)
                )
            }
        }
    }
}
