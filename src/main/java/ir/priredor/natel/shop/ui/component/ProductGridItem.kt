/*
 * Draws one product tile for a grid: it first derives the discount flag, old price, discount
 * percent and a usable image URL from the product, then stacks the image area, title, optional
 * struck-through old price and discount badge, and the final price inside a clickable card.
 * Tapping anywhere on the card calls onClick. Both prices go through formatPrice, which groups
 * digits in threes.
 */
package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

@Composable
fun ProductGridItem(product: Product, onClick: () -> Unit) {
    // Computed once per composition and reused, because it gates both the struck-through old price
    // and the badge row.
    val hasDiscount = product.hasDiscount()
    // A null old price becomes 0 so formatPrice gets a Long, but it is only displayed when
    // hasDiscount is true.
    val oldPrice = product.oldPrice ?: 0L
    val discountPercent = product.discountPercent()
    // Only the first URL is tried; an empty list or a blank first entry gives null, which selects
    // the text placeholder below.
    val imageUrl = product.imageUrls.firstOrNull()?.takeIf { it.isNotBlank() }

    // The fixed 260dp height keeps every grid cell the same size whatever the title length, and
    // clickable on the card makes the whole tile the tap target.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp)
            .clickable { onClick() },
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // تصویر محصول یا پیام عدم وجود
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF2F2F2)),
                contentAlignment = Alignment.Center
            ) {
                // The image box keeps its 110dp height and grey background in both branches, so
                // tiles line up whether or not an image exists.
                if (imageUrl != null) {
                    Image(
                        painter = rememberAsyncImagePainter(imageUrl),
                        contentDescription = product.title,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(6.dp)
                    )
                } else {
                    Text(
                        text = "تصویر ندارد",
                        color = Color.Gray,
                        fontSize = 12.sp,
                        fontFamily = iranSansFontNormal
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // نام محصول
            Text(
                text = product.title,
                color = Color(0xFF592C12),
                fontSize = 13.sp,
                fontFamily = iranSansFontBold,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
            Spacer(modifier = Modifier.height(6.dp))

            // قیمت قبل از تخفیف
            if (hasDiscount)
                // Without braces, only this Text is conditional; the Spacer after it is always
                // laid out.
                Text(
                    text = "${formatPrice(oldPrice)} تومان",
                    color = Color.Gray,
                    fontSize = 12.sp,
                    fontFamily = iranSansFontNormal,
                    textAlign = TextAlign.Center,
                    style = LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough)
                )
            // This spacer is unconditional, so a tile without a discount still gets 6dp after the
            // title, this 6dp and the 8dp before the price.
            Spacer(modifier = Modifier.height(6.dp))
            // بج تخفیف
            if (hasDiscount) Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(Color(0xFFD32F2F), RoundedCornerShape(6.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The percent from discountPercent() is printed as is, followed by the Persian
                    // percent sign.
                    Text(
                        text = "$discountPercent٪",
                        fontSize = 11.sp,
                        fontFamily = iranSansFontBold,
                        color = Color.White
                    )
                }
                // Puts a 6dp gap between the red badge and the label next to it in the row.
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "شگفت\u200cانگیز",
                    color = Color(0xFFD32F2F),
                    fontSize = 11.sp,
                    fontFamily = iranSansFontBold,
                    textAlign = TextAlign.Center
                )
            }

            // Separates the optional discount block from the final price, which always shows
            // product.price.
            Spacer(modifier = Modifier.height(8.dp))
            // قیمت نهایی
            Text(
                text = "${formatPrice(product.price)} تومان",
                color = Color(0xFF592C12),
                fontSize = 13.sp,
                fontFamily = iranSansFontBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

// فرمت قیمت سه‌رقمی با ویرگول
private fun formatPrice(price: Long): String {
    // Reversing before chunking makes the short group fall on the left; for 1234567 the reversed
    // text is 7654321, which chunks to 765, 432 and 1, joins to 765,432,1 and reverses back to
    // 1,234,567, while 0 stays 0.
    return price.toString()
        .reversed()
        .chunked(3)
        .joinToString(",")
        .reversed()
}
