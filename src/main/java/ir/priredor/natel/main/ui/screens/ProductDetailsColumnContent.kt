/*
 * Shows a product's details: a square image card beside a price block, a quantity stepper, a total
 * line and a full-width add-to-cart button. All inputs come through the constructor, and the
 * composable invoke extension lays them out. Quantity lives in the caller-owned qty state; the +
 * and − controls write to it within minQty and maxQty, and each change recomposes the quantity
 * label and the savings badge. The button checks stock and then either shows a snackbar through
 * scope or hands the product and the current quantity to onAddToCart.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything the layout needs. qty is shared with the caller, so writes made here are
 * visible to the caller and the reverse. step, minQty and maxQty are in the same units as qty.
 * totalPrice is shown exactly as given and is never derived here.
 */
class ProductDetailsColumnContent(
    private val product: Product,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val onAddToCart: (Product, Int) -> Unit,
    private val mainImageUrl: String?,
    private val qty: MutableState<Int>,
    private val step: Int,
    private val maxQty: Int,
    private val minQty: Int,
    private val totalPrice: Long
) {
    /**
     * As a member extension operator, this can only be called where both this object and a
     * ColumnScope are receivers. The body builds its own Column inside that scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top: main image + price and quantity controls
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both this card and the price column have weight 1f, so they split the row width
                // evenly, and aspectRatio(1f) keeps the image square.
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFF7F7F7))
                ) {
                    // mainImageUrl may be null and is passed through unchanged, along with the
                    // product.
                    ProductDetailsImageContent(
                        mainImageUrl = mainImageUrl,
                        product = product
                    )
                }

                Spacer(modifier = Modifier.width(12.dp))

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In the discount branch the old price is struck through above the current
                    // one. If oldPrice is null, the struck-through text falls back to the current
                    // price.
                    if (product.hasDiscount()) {
                        val oldPrice = product.oldPrice
                        Text(
                            text = "${(oldPrice ?: product.price).formatPrice()} تومان",
                            color = Color.Gray,
                            fontSize = 12.sp,
                            fontFamily = iranSansFontNormal,
                            textDecoration = TextDecoration.LineThrough
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = "${product.price.formatPrice()} تومان",
                            color = Color(0xFF592C12),
                            fontSize = 15.sp,
                            fontFamily = iranSansFontBold
                        )
                        // دو برچسب: تخفیف و سود شما
                        Spacer(Modifier.height(10.dp))
                        // hasSavings is stricter than hasDiscount(). It needs a non-null oldPrice
                        // above the current price, so a discounted product without one still shows
                        // both badges, with savings of zero.
                        val hasSavings = oldPrice != null && oldPrice > product.price
                        // محاسبات متناسب با نوع کالا
                        val currentTotal = if (product.sellType == SellType.WEIGHT_GRAM) {
                            (product.price * qty.value) / 1000L
                        } else {
                            product.price * qty.value
                        }
                        // Old and current totals are scaled the same way. For WEIGHT_GRAM, price
                        // 200000, oldPrice 250000 and qty 500 give currentTotal 100000 and
                        // oldTotal 125000, so savings is 25000. Integer division drops any
                        // remainder below 1000.
                        val oldTotal = if (hasSavings && oldPrice != null) {
                            if (product.sellType == SellType.WEIGHT_GRAM) {
                                (qty.value * oldPrice) / 1000L
                            } else {
                                // Every sell type other than WEIGHT_GRAM multiplies without
                                // dividing by 1000, including non-COUNT types whose label comes
                                // from weightText.
                                qty.value * oldPrice
                            }
                        } else 0L
                        // The result is clamped to zero so the badge never shows a negative
                        // amount. It is recomputed on each recomposition, so it follows qty, not
                        // totalPrice.
                        val savings = if (hasSavings) (oldTotal - currentTotal).coerceAtLeast(0) else 0L

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .background(Color(0xFFD32F2F), RoundedCornerShape(6.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The percentage comes from the product itself, so it is
                                // independent of the savings computed above.
                                Text(
                                    text = "${product.discountPercent()}٪ تخفیف",
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontFamily = iranSansFontBold,
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .background(Color(0xFF2E7D32), RoundedCornerShape(6.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = "سود شما ${savings.formatPrice()}",
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontFamily = iranSansFontNormal,
                                )
                            }
                        }
                    } else {
                        // Without a discount there is a single price line, set slightly larger
                        // than the discounted price.
                        Text(
                            text = "${product.price.formatPrice()} تومان",
                            color = Color(0xFF592C12),
                            fontSize = 16.sp,
                            fontFamily = iranSansFontBold
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    // Controls
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            modifier = Modifier
                                .border(1.dp, Color(0xFF592C12), RoundedCornerShape(10.dp))
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // remember is keyed on step and maxQty, so the click lambda is rebuilt
                            // only when those limits change. It still writes into this object's
                            // qty.
                            Text(
                                text = "+",
                                modifier = Modifier
                                    .clickable(onClick = remember(step, maxQty) { { incrementQty(step, maxQty, qty) } })
                                    .padding(horizontal = 10.dp),
                                color = Color(0xFF592C12),
                                fontSize = 18.sp,
                                fontFamily = iranSansFontBold
                            )
                            // Quantity label
                            val countText = if (product.sellType == SellType.COUNT) {
                                "${qty.value} عدد"
                            } else {
                                // Any sell type other than COUNT gets its quantity text from
                                // weightText.
                                weightText(qty.value)
                            }
                            Text(
                                text = countText,
                                modifier = Modifier.padding(horizontal = 10.dp),
                                fontSize = 13.sp,
                                fontFamily = iranSansFontBold
                            )
                            // This mirrors the + control, keyed on step and minQty.
                            Text(
                                text = "−",
                                modifier = Modifier
                                    .clickable(onClick = remember(step, minQty) { { decrementQty(step, minQty, qty) } })
                                    .padding(horizontal = 10.dp),
                                color = Color(0xFF592C12),
                                fontSize = 18.sp,
                                fontFamily = iranSansFontBold
                            )
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    // مبلغ کل
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The figure next to this label is the constructor's totalPrice. It is not
                        // the currentTotal computed in the discount branch.
                        Text(
                            text = "مبلغ کل",
                            color = Color.Gray,
                            fontSize = 12.sp,
                            fontFamily = iranSansFontNormal,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "${totalPrice.formatPrice()} تومان",
                            color = Color(0xFF592C12),
                            fontSize = 14.sp,
                            fontFamily = iranSansFontBold
                        )
                    }
                }
            }

            // Add to cart button
            val stockCount = product.inventory?.stockCount
            // The click handler is remembered on the product, scope, snackbar state, stockCount
            // and callback. It reads qty.value when clicked, so it always sees the latest
            // quantity.
            Button(
                onClick = remember(product, scope, snackbarHostState, stockCount, onAddToCart) {
                    {
                        // When the product is out of stock, the snackbar is launched on scope, so
                        // the click returns at once. With the button disabled in that state, this
                        // path runs only if the stock status differs between the enabled check and
                        // the click.
                        if (isOutOfStock(product)) {
                            scope.launch { ProductOutOfStockSnackbar(snackbarHostState) }
                        } else {
                            // Copying stockCount into a local val lets the null check below
                            // smart-cast it to a non-null number.
                            val stock = stockCount
                            // Only COUNT products are checked against stock, and only when
                            // stockCount is known. For example, stock 3 and qty 5 show the
                            // not-enough snackbar with 3. Weight-based products and unknown stock
                            // go straight to onAddToCart.
                            if (product.sellType == SellType.COUNT && stock != null && qty.value > stock) {
                                scope.launch { ProductNotEnoughStockSnackbar(snackbarHostState, stock) }
                            } else {
                                onAddToCart(product, qty.value)
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
                    .height(48.dp),
                enabled = !isOutOfStock(product),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF592C12))
            ) {
                // The label text is chosen from the product alone and does not depend on qty.
                ProductDetailsButtonLabel(product)
            }
        }
    }

    /**
     * The new value is capped at maxQty, so it may land off the step grid. For example, qty 9,
     * step 2 and maxQty 10 give 10, not 11.
     */
    private fun incrementQty(step: Int, maxQty: Int, qty: MutableState<Int>) {
        qty.value = (qty.value + step).coerceAtMost(maxQty)
    }

    /**
     * The new value is floored at minQty. For example, qty 3, step 2 and minQty 2 give 2, not 1.
     */
    private fun decrementQty(step: Int, minQty: Int, qty: MutableState<Int>) {
        qty.value = (qty.value - step).coerceAtLeast(minQty)
    }
}
