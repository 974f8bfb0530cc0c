/*
 * Shows a remote banner image loaded asynchronously through Coil, full width, 150 dp tall, with
 * rounded corners.
 */
package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

@Composable
fun ShopBanner(url: String?) {
    // A null, empty or whitespace-only URL returns early, so nothing is emitted and no space is
    // reserved.
    if (url.isNullOrBlank()) return
    Image(
        painter = rememberAsyncImagePainter(url),
        contentDescription = "banner",
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .clip(RoundedCornerShape(14.dp))
    )
}
