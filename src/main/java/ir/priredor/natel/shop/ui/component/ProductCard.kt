/*
 * Renders a fixed-size clickable product tile showing an image with badges, title, price, stock
 * text and a quick-add button. The stock count is read once at the top, with a missing inventory
 * counted as zero. That one value drives the stock wording, the stock text colour, and whether the
 * add button is enabled. Tapping the card calls onClick. Tapping the enabled button passes the
 * product to onQuickAdd. The private helpers below turn prices and gram weights into display
 * strings.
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

@Composable
fun ProductCard(
    product: Product,
    onClick: () -> Unit,
    onQuickAdd: (Product) -> Unit = {}
) {
    // Both a null inventory and a null stockCount become 0, so the product reads as out of stock
    // and the add button is disabled.
    val stock = product.inventory?.stockCount ?: 0

    // Weight-sold products store stock in grams and are split into whole kilos plus leftover
    // grams. For example, 2500 gives kg 2 and grams 500, so both parts are shown. 3000 shows kilos
    // only and 750 shows grams only. Every other sell type shows the raw count.
    val stockText = when (product.sellType) {
        SellType.WEIGHT_GRAM -> {
            val totalGrams = stock
            val kg = totalGrams / 1000
            val grams = totalGrams % 1000

            // Zero and negative stock both take the out-of-stock branch, so the kilo and gram
            // split is only shown for positive totals.
            if (totalGrams > 0) {
                when {
                    kg > 0 && grams > 0 -> "موجودی: $kg کیلو $grams گرم"
                    kg > 0 -> "موجودی: $kg کیلو"
                    else -> "موجودی: $grams گرم"
                }
            } else "ناموجود"
        }

        else -> {
            if (stock > 0) "موجودی: $stock"
            else "ناموجود"
        }
    }


    // The interaction source is remembered so that the same instance survives recomposition.
    // Passing it with a null indication makes card clicks show no ripple.
    val interaction = remember { MutableInteractionSource() }

    // The card has a fixed 130 by 180 dp size, so the single-line title and stock text keep every
    // tile the same height.
    Card(
        modifier = Modifier
            .width(130.dp)
            .height(180.dp)
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = { onClick() }
            ),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(3.dp)
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // -------------------------------
            // تصویر محصول + بج‌ها
            // -------------------------------
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(82.dp)
                    .background(Color(0xFFF2F2F2), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {

                // Only the first image URL is loaded, cropped to fill the rounded box. An empty
                // list shows the placeholder text instead.
                if (product.imageUrls.isNotEmpty()) {
                    AsyncImage(
                        model = product.imageUrls.first(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Text(
                        text = "تصویر ندارد",
                        color = Color.Gray,
                        fontSize = 10.sp,
                        fontFamily = iranSansFontNormal
                    )
                }

                // -------------------------------
                // بج‌ها
                // -------------------------------
                ProductBadges(
                    product = product,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .zIndex(10f)
                )
            }


            // -------------------------------
            // اطلاعات متن محصول
            // -------------------------------
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Long titles are cut to one line with an ellipsis instead of growing the card.
                Text(
                    text = product.title,
                    fontSize = 10.sp,
                    fontFamily = iranSansFontNormal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(Modifier.height(3.dp))

                // The price uses formatPrice, so thousands grouping follows the device's default
                // locale.
                Text(
                    text = "${formatPrice(product.price)} تومان",
                    color = Color(0xFF592C12),
                    fontSize = 11.sp,
                    fontFamily = iranSansFontBold
                )

                Spacer(Modifier.height(2.dp))

                // The colour uses the same stock > 0 test as stockText, so the text and colour
                // always agree.
                Text(
                    text = stockText,
                    color = if (stock > 0) Color(0xFF2E7D32) else Color(0xFFD32F2F),
                    fontSize = 9.sp,
                    fontFamily = iranSansFontNormal,
                    maxLines = 1
                )

                // The add button below is disabled when stock is zero or less. Its onClick checks
                // stock again, so onQuickAdd only receives the product when stock is positive.
                Spacer(Modifier.height(4.dp))

                // دکمه‌ی انتخاب سریع
                Button(
                    onClick = { if (stock > 0) onQuickAdd(product) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    enabled = stock > 0,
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

// ---------- Helpers ----------

private fun formatTitle(text: String): String =
    if (text.length > 18) text.take(18) + "000" else text

/**
 * "%,d" inserts locale-dependent grouping separators. In an English locale, 1250000 becomes
 * "1,250,000".
 */
private fun formatPrice(price: Long): String =
    "%,d".format(price)

/**
 * Weights under 1000 grams, including zero and negative values, are shown in grams only. For
 * example, 1500 gives kg 1 and rem 500, so both units are shown. 2000 leaves rem 0, so only the
 * kilogram form is returned.
 */
private fun weightText(grams: Int): String {
    if (grams < 1000) return "$grams گرم"
    val kg = grams / 1000
    val rem = grams % 1000
    return if (rem == 0) "$kg کیلوگرم" else "$kg کیلو $rem گرم"
}
