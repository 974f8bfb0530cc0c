/*
 * Renders a fixed-size 130×190 dp product card for a horizontal discount strip: image area with
 * badges, title, optional struck-through old price, current price, stock line and a quick-add
 * button. The card derives three values from the Product up front, a discount flag, a stock count
 * and a stock label, and every later branch reads only those. Tapping the card calls onClick,
 * while the button passes the product to onQuickAdd. The private formatPrice inserts thousands
 * separators into both prices.
 */
package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.component.ProductBadges
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/**
 * Pure function of its arguments apart from the remembered interaction source; callers supply both
 * callbacks, and onQuickAdd defaults to a no-op.
 */
@Composable
fun AmazingProductCard(
    product: Product,
    onClick: () -> Unit,
    onQuickAdd: (Product) -> Unit = {} // کال‌بک افزودن سریع به سبد خرید
) {
    // A null oldPrice counts as 0, so it never shows a discount; e.g. oldPrice 120000 with price
    // 100000 gives true, equal prices give false.
    val hasDiscount = (product.oldPrice ?: 0L) > product.price && (product.oldPrice ?: 0L) > 0L
    // Missing inventory is treated as zero stock, which disables the add button and shows the
    // out-of-stock label.
    val stockCount = product.inventory?.stockCount ?: 0

    // Weight-sold products store stock in grams and are shown in kilos and grams; every other sell
    // type shows the raw count.
    val stockText = when (product.sellType) {
        SellType.WEIGHT_GRAM -> {
            // Integer division splits grams, e.g. 1250 gives kg 1 and g 250 (both parts shown),
            // 2000 gives kilos only, 500 gives grams only.
            val kg = stockCount / 1000
            val g = stockCount % 1000
            when {
                stockCount <= 0 -> "ناموجود"
                kg > 0 && g > 0 -> "موجودی: $kg کیلو $g گرم"
                kg > 0 -> "موجودی: $kg کیلو"
                else -> "موجودی: $g گرم"
            }
        }
        else -> if (stockCount > 0) "موجودی: $stockCount" else "ناموجود"
    }

    // Remembered so the same source survives recomposition; with indication null the card click
    // shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Card(
        modifier = Modifier
            .width(130.dp)
            .height(190.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Grey rounded placeholder behind the image, so an empty or still-loading image still
            // fills the 82 dp slot.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(82.dp)
                    .background(Color(0xFFF2F2F2), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Only the first URL is used; with no URLs a text placeholder is shown instead of
                // calling the image loader.
                if (product.imageUrls.isNotEmpty()) {
                    AsyncImage(
                        model = product.imageUrls.first(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Text("تصویر ندارد", color = Color.Gray, fontSize = 10.sp, fontFamily = iranSansFontNormal)
                }
                // Declared after the image in the Box and given a high zIndex so the badges draw
                // above it at the top-end corner.
                ProductBadges(
                    product = product,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .zIndex(10f)
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = product.title,
                    fontSize = 10.sp,
                    fontFamily = iranSansFontNormal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(3.dp))
                // The old-price line and its spacer appear only together, so the layout does not
                // leave a gap when there is no discount.
                if (hasDiscount) {
                    Text(
                        text = "${formatPrice(product.oldPrice ?: 0L)} تومان",
                        color = Color.Gray,
                        fontSize = 9.sp,
                        fontFamily = iranSansFontNormal,
                        textDecoration = TextDecoration.LineThrough,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                }
                Text(
                    text = "${formatPrice(product.price)} تومان",
                    color = Color.Black,
                    fontSize = 11.sp,
                    fontFamily = iranSansFontBold,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                // Color follows the same stockCount <= 0 test as the label, keeping the text and
                // its color consistent.
                Text(
                    text = stockText,
                    color = if (stockCount <= 0) Color(0xFFD32F2F) else Color(0xFF2E7D32),
                    fontSize = 9.sp,
                    fontFamily = iranSansFontNormal,
                    maxLines = 1
                )

                // دکمه افزودن سریع به سبد خرید
                Spacer(modifier = Modifier.height(4.dp))
                // Both enabled and the click guard check stock, so onQuickAdd is never called for
                // zero or missing stock.
                Button(
                    onClick = { if (stockCount > 0) onQuickAdd(product) },
                    enabled = stockCount > 0,
                    modifier = Modifier.fillMaxWidth().height(24.dp),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32)),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text("افزودن", fontSize = 10.sp, fontFamily = iranSansFontNormal, color = Color.White)
                }
            }
        }
    }
}
/**
 * Walks the decimal digits left to right and appends a comma whenever a multiple of three digits
 * remains, e.g. 1234567 becomes 1,234,567.
 */
private fun formatPrice(price: Long): String {
    val digits = price.toString()
    val sb = StringBuilder()
    for (i in digits.indices) {
        sb.append(digits[i])
        // Digits still to the right of position i; a comma goes after i when this is a positive
        // multiple of three.
        val remaining = digits.length - i - 1
        if (remaining > 0 && remaining % 3 == 0) sb.append(',')
    }
    return sb.toString()
}

private fun weightText(grams: Int): String {
    return if (grams < 1000) "$grams گرم"
    else {
        val kg = grams / 1000
        val g = grams % 1000
        if (g == 0) "$kg کیلوگرم" else "$kg کیلو $g گرم"
    }
}
