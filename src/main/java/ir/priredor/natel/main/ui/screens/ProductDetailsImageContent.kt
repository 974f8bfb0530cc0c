/*
 * Shows a product's main image filling the available space, or a centered gray placeholder text
 * when there is no usable image URL.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.cart.data.model.Product

@Composable
fun ProductDetailsImageContent(mainImageUrl: String?, product: Product) {
    // isNullOrBlank treats null, empty and whitespace-only URLs the same, so none of them reaches
    // the image loader.
    if (mainImageUrl.isNullOrBlank()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                "بدون تصویر",
                color = Color.Gray,
                fontFamily = iranSansFontNormal
            )
        }
    } else {
        Image(
            painter = rememberAsyncImagePainter(mainImageUrl),
            contentDescription = product.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
