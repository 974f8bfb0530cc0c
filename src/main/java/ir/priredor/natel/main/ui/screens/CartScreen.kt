/*
 * Renders the shopping cart with Compose. CartScreen collects the view model's item list and lays
 * everything out right to left. It shows either an empty state, or a summary card above a lazy
 * list of CartItemRow cards. Each row works out its discount flag, line totals, saving and
 * discount percent from the product's price, old price and sell type, then draws them with
 * PriceRow and QuantityCounter. Counter clicks run lambdas built from the view model, and the
 * pendingItem and showZeroDialog holders are shared by those lambdas and the confirmation dialog
 * at the bottom of the screen.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.cart.data.model.CartItem
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.cart.ui.CartViewModel
import ir.priredor.natel.component.AppEmptyState
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/**
 * onContinue is only handed to CartSummaryContent, and onGoShop only fires from the empty state's
 * action.
 */
@Composable
fun CartScreen(
    viewModel: CartViewModel,
    onContinue: () -> Unit = {},
    onGoShop: () -> Unit = {}
) {
    // The screen recomposes whenever the view model's items stream emits a new list, and every
    // branch below reads this snapshot.
    val items by viewModel.items.collectAsState()

    // Both holders survive recomposition through remember but not a configuration change. They are
    // created here so the row actions and the dialog read and write the same instances.
    val showZeroDialog = remember { mutableStateOf(false) }
    val pendingItem = remember { mutableStateOf<CartItem?>(null) }

    // Everything inside lays out right to left, so Row start and Alignment.Start mean the right
    // edge, and the first child of each Row sits on the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {

        Column(
            Modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 10.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {


            // ------------------ HEADER ------------------
            if (items.isNotEmpty()) {

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "سبد خرید",
                        fontFamily = iranSansFontBold,
                        fontSize = 20.sp
                    )
                    if (items.isNotEmpty()) {
                        Spacer(Modifier.width(6.dp))
                        Text(
                            "(${items.size} کالا)",
                            color = Color.Gray,
                            fontFamily = iranSansFontNormal,
                            fontSize = 14.sp
                        )
                    }
                }

                Spacer(Modifier.height(12.dp))
                // The summary card sits above the list and only appears when the cart has items.
                Card(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(6.dp)
                ) {
                    CartSummaryContent(viewModel,onContinue)
                }
            }
            Spacer(Modifier.height(12.dp))
            // ------------------ EMPTY STATE ------------------
            if (items.isEmpty()) {

                AppEmptyState(

                    title = "سبد خرید شما خالی است",
                    subtitle = "برای خرید، از فروشگاه شروع کنید",
                    actionText = "برو به فروشگاه",
                    onAction = { onGoShop() }, modifier = Modifier.padding(0.dp)
                )

            } else {

                // weight(1f) gives the list whatever height the header and spacers leave in the
                // Column, so the list scrolls instead of pushing them off screen. The 160dp bottom
                // padding leaves empty room after the last card.
                LazyColumn(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 160.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keys come from product.id, so a product may appear only once in items: the
                    // lazy list throws on a repeated key, and a stable key keeps each row's state
                    // with its product when items move. IncreaseAction and DecreaseAction are
                    // called during composition and return the click lambdas. The same
                    // DecreaseAction is used for both onMinus and onRemove, and it gets
                    // pendingItem and showZeroDialog, which the dialog below reads.
                    items(
                        items.size,
                        key = { index -> items[index].product.id }) { index ->
                        CartItemRow(
                            items[index],
                            IncreaseAction(viewModel, items[index]),
                            DecreaseAction(items[index], viewModel, pendingItem, showZeroDialog),
                            DecreaseAction(items[index], viewModel, pendingItem, showZeroDialog)
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
        }

        // The dialog is drawn outside the Column but still inside the RTL provider, and it stays
        // up while showZeroDialog is true. Dismissing it clears pendingItem too, so no item stays
        // pending after a dismiss. ZeroDialogConfirmButton and ZeroDialogCancelButton return
        // lambdas that are invoked right away inside their slots.
        if (showZeroDialog.value) {
            AlertDialog(
                onDismissRequest = {
                    showZeroDialog.value = false
                    pendingItem.value = null
                },
                confirmButton = {
                    ZeroDialogConfirmButton(viewModel, pendingItem, showZeroDialog)()
                },
                dismissButton = {
                    ZeroDialogCancelButton(showZeroDialog, pendingItem)()
                },
                title = {
                    Text("حذف کالا", fontFamily = iranSansFontBold)
                },
                text = {
                    Text(
                        "اگر مقدار را صفر کنید، کالا از سبد خرید حذف می‌شود. ادامه می‌دهید؟",
                        fontFamily = iranSansFontNormal
                    )
                }
            )
        }
    }
}

/**
 * All money values are Long and use integer division. For WEIGHT_GRAM products, price counts per
 * 1000 units of quantity: price 200000 with quantity 250 gives a line total of 50000, with any
 * remainder dropped. For other sell types the total is simply quantity times price.
 */
@Composable
fun CartItemRow(
    item: CartItem,
    onPlus: () -> Unit,
    onMinus: () -> Unit,
    onRemove: () -> Unit
) {
    val product = item.product

    // A discount needs a positive oldPrice above price. A null oldPrice becomes 0 and fails both
    // tests. Example: oldPrice 120000 with price 90000 gives true.
    val hasDiscount =
        (product.oldPrice ?: 0L) > product.price &&
                (product.oldPrice ?: 0L) > 0L

    // unitOld is 0 when oldPrice is null. It is only displayed or divided by when hasDiscount is
    // true.
    val unitOld: Long = product.oldPrice ?: 0L        // ✅ Long
    val unitFinal: Long = product.price                    // ✅ Long

    // Total per item line
    val lineFinalTotal: Long =
        if (product.sellType == SellType.WEIGHT_GRAM)
            (product.price * item.quantity) / 1000L
        else
            item.quantity * product.price

    // This total is built the same way as the final total but from oldPrice. hasDiscount is only
    // true when oldPrice is non-null, so the !! below does not throw. Example: quantity 2 with
    // oldPrice 120000 gives 240000.
    val lineOldTotal: Long =
        if (hasDiscount) {
            val old = product.oldPrice!!
            if (product.sellType == SellType.WEIGHT_GRAM)
                (old * item.quantity) / 1000L
            else
                item.quantity * old
        } else 0L

    // The saving is the difference of the two line totals, floored at 0. Example: 240000 minus
    // 180000 gives 60000. Because gram totals are truncated separately, a discounted line can
    // still save 0: oldPrice 1001, price 1000 and 1 gram give totals of 1 and 1.
    val saving: Long = if (hasDiscount)
        (lineOldTotal - lineFinalTotal).coerceAtLeast(0L)
    else 0L

    // The percent comes from unit prices, truncated, then clamped to 1..99 so any discount shows
    // at least 1. Example: (120000 − 90000) × 100 / 120000 gives 25. oldPrice 1000 with price 999
    // gives 0, which is shown as 1.
    val discountPercent: Int =
        if (hasDiscount && unitOld > 0L)
            (((unitOld - unitFinal) * 100L) / unitOld).toInt().coerceIn(1, 99)
        else 0

    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.Start) {

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // Only the first URL is passed, or null when imageUrls is null or empty.
                ProductImageBig(imageUrl = product.imageUrls?.firstOrNull())
                Spacer(Modifier.width(10.dp))

                Column(
                    Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(product.title, fontFamily = iranSansFontBold, fontSize = 14.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "کد کالا: ${product.productCode}",
                        color = Color.Gray,
                        fontFamily = iranSansFontNormal,
                        fontSize = 11.sp
                    )

                    Spacer(Modifier.height(8.dp))
                    // The row's three callbacks pass straight through, and QuantityCounter chooses
                    // between minus and remove from item.quantity.
                    QuantityCounter(
                        quantity = item.quantity,
                        sellType = product.sellType,
                        onPlus = onPlus,
                        onMinus = onMinus,
                        onRemove = onRemove,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            Spacer(Modifier.height(10.dp))
            Divider(color = Color(0xFFEEEEEE))
            Spacer(Modifier.height(10.dp))

            // Unit prices block
            PriceRow(
                title = "قیمت واحد",
                value = "${formatPrice(if (hasDiscount) unitOld else unitFinal)} تومان",
                boldValue = false,
                lineThrough = hasDiscount
            )

            // Discounted rows add the final unit price and a badge row; the unit price line above
            // then shows the old price struck through.
            if (hasDiscount) {
                Spacer(Modifier.height(6.dp))
                PriceRow(
                    title = "قیمت با تخفیف",
                    value = "${formatPrice(unitFinal)} تومان",
                    valueColor = Color(0xFF592C12),
                    boldValue = true,
                    lineThrough = false
                )

                Spacer(Modifier.height(8.dp))

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier
                            .background(Color(0xFFD32F2F), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 3.dp)
                    ) {
                        Text(
                            "$discountPercent٪ تخفیف",
                            color = Color.White,
                            fontFamily = iranSansFontBold,
                            fontSize = 11.sp
                        )
                    }

                    // When saving is 0, a 1dp Spacer fills the second slot of the SpaceBetween row
                    // in place of the green badge.
                    if (saving > 0L) {
                        Box(
                            Modifier
                                .background(Color(0xFF2E7D32), RoundedCornerShape(8.dp))
                                .padding(horizontal = 8.dp, vertical = 3.dp)
                        ) {
                            Text(
                                "سود شما ${formatPrice(saving)} تومان",
                                color = Color.White,
                                fontFamily = iranSansFontNormal,
                                fontSize = 11.sp
                            )
                        }
                    } else {
                        Spacer(Modifier.width(1.dp))
                    }
                }
            }

            Spacer(Modifier.height(10.dp))
            Divider(color = Color(0xFFEEEEEE))
            Spacer(Modifier.height(8.dp))

            PriceRow(
                title = "جمع کل",
                value = "${formatPrice(lineFinalTotal)} تومان",
                valueColor = Color(0xFF592C12),
                boldValue = true,
                lineThrough = false
            )
        }
    }
}

/* ---------------------------- COMPONENTS ---------------------------- */

@Composable
private fun ProductImageBig(imageUrl: String?) {
    Box(
        modifier = Modifier
            .size(96.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF2F2F2)),
        contentAlignment = Alignment.Center
    ) {
        // imageUrl is not loaded; a placeholder text is shown instead
        Text("بدون عکس", color = Color.Gray, fontFamily = iranSansFontNormal, fontSize = 10.sp)
    }
}

/**
 * This is a fixed 150dp variant of the counter. Its minus button always calls onMinus and never
 * switches to a remove action at quantity 1.
 */
@Composable
private fun QuantityCounterSmall(
    quantity: Int,
    sellType: SellType,
    onPlus: () -> Unit,
    onMinus: () -> Unit
) {
    Row(
        modifier = Modifier
            .width(150.dp)          // ✅ کوچک
            .height(38.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF7F7F7))
            .border(1.dp, Color(0xFFE6E6E6), RoundedCornerShape(12.dp))
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        IconButton(onClick = onPlus, modifier = Modifier.size(34.dp)) {
            Icon(Icons.Default.Add, contentDescription = "plus")
        }

        Text(
            text = quantityText(sellType, quantity),
            color = Color(0xFF222222),
            fontFamily = iranSansFontBold,
            fontSize = 12.sp
        )

        IconButton(onClick = onMinus, modifier = Modifier.size(34.dp)) {
            Icon(Icons.Default.Remove, contentDescription = "minus")
        }
    }
}

/**
 * This is a 60dp placeholder box with no parameters; it never shows an image.
 */
@Composable
private fun ProductImage() {
    Box(
        modifier = Modifier
            .size(60.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF2F2F2)),
        contentAlignment = Alignment.Center
    ) {
        Text("بدون عکس", color = Color.Gray, fontFamily = iranSansFontNormal, fontSize = 10.sp)
    }
}

/**
 * The minus slot picks its action and icon from quantity. Above 1 it calls onMinus and shows a
 * minus icon; at 1 or below it calls onRemove and shows a red delete icon. Example: quantity 1
 * shows delete and calls onRemove. Under the screen's RTL provider, plus is on the right and minus
 * or delete is on the left.
 */
@Composable
private fun QuantityCounter(
    quantity: Int,
    sellType: SellType,
    onPlus: () -> Unit,
    onMinus: () -> Unit,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF7F7F7))
            .border(1.dp, Color(0xFFE6E6E6), RoundedCornerShape(12.dp))
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        IconButton(onClick = onPlus, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Default.Add, contentDescription = "plus")
        }

        Text(
            text = quantityText(sellType, quantity),
            color = Color(0xFF222222),
            fontFamily = iranSansFontBold,
            fontSize = 12.sp
        )

        IconButton(
            onClick = { if (quantity > 1) onMinus() else onRemove() },
            modifier = Modifier.size(36.dp)
        ) {
            if (quantity > 1) Icon(Icons.Default.Remove, contentDescription = "minus" , tint = Color(0xFF592C12))
            else Icon(
                Icons.Default.Delete,
                contentDescription = "remove" ,
                tint = Color.Red
            )
        }
    }
}

/**
 * The whole 70×60dp column is clickable and calls onRemove, with a white label under the icon.
 */
@Composable
private fun RemoveButton(onRemove: () -> Unit) {
    Column(
        modifier = Modifier
            .width(70.dp)
            .height(60.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFD32F2F))
            .clickable { onRemove() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Delete, contentDescription = null, tint = Color.Red)
        Spacer(Modifier.height(4.dp))
        Text("حذف", color = Color.White, fontFamily = iranSansFontBold, fontSize = 11.sp)
    }
}

/**
 * The struck-through old unit price, the final unit price and the saving block only appear when
 * hasDiscount is true, and the saving line also needs a positive saving. The divider and the line
 * total row are always drawn.
 */
@Composable
private fun PriceSection(
    hasDiscount: Boolean,
    unitOld: Long,
    unitFinal: Long,
    lineFinalTotal: Long,
    saving: Long
) {
    if (hasDiscount) {
        PriceRow("قیمت واحد", "${formatPrice(unitOld)} تومان", lineThrough = true)
        Spacer(Modifier.height(6.dp))
        PriceRow("قیمت با تخفیف", "${formatPrice(unitFinal)} تومان", boldValue = true)
        Spacer(Modifier.height(6.dp))
        if (saving > 0L) {
            Text(
                "سود شما: ${formatPrice(saving)} تومان",
                color = Color(0xFF2E7D32),
                fontFamily = iranSansFontNormal,
                fontSize = 11.sp
            )
        }
    }

    Spacer(Modifier.height(8.dp))
    Divider(color = Color(0xFFEEEEEE))
    Spacer(Modifier.height(6.dp))
    PriceRow("جمع کل", "${formatPrice(lineFinalTotal)} تومان", boldValue = true)
}

/**
 * The title goes at the start and the value at the end of a full-width row. The struck-through
 * style copies the current LocalTextStyle, so other inherited settings are kept. boldValue also
 * raises the value's size from 12sp to 13sp.
 */
@Composable
private fun PriceRow(
    title: String,
    value: String,
    valueColor: Color = Color(0xFF592C12),
    boldValue: Boolean = false,
    lineThrough: Boolean = false
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = Color(0xFF666666), fontFamily = iranSansFontNormal, fontSize = 12.sp)
        Text(
            text = value,
            color = valueColor,
            fontFamily = if (boldValue) iranSansFontBold else iranSansFontNormal,
            fontSize = if (boldValue) 13.sp else 12.sp,
            style = if (lineThrough)
                LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough)
            else
                LocalTextStyle.current
        )
    }
}

/* ---------------------------- HELPERS ---------------------------- */

fun quantityText(type: SellType, q: Int): String = when (type) {
    SellType.COUNT -> "$q عدد"
    // Weights of 1000 grams or more switch to kilograms, trimming trailing zeros and then a
    // trailing dot. Example: 1500 gives 1.5, and 2000 gives 2.0, then 2., then 2. Below 1000 the
    // gram count is shown unchanged.
    SellType.WEIGHT_GRAM -> if (q >= 1000) "${(q / 1000.0).toString().trimEnd('0').trimEnd('.')} کیلوگرم" else "$q گرم"
}

/**
 * A comma goes in after each digit that still has a multiple of three digits after it. Trace for
 * 1234567: a comma follows index 0 (6 left) and index 3 (3 left), giving 1,234,567. Numbers of
 * three digits or fewer come back unchanged.
 */
private fun formatPrice(price: Long): String {
    // 12345678 -> 12,345,678
    val s = price.toString()
    val sb = StringBuilder()
    for (i in s.indices) {
        sb.append(s[i])
        val left = s.length - i - 1
        // left counts the characters still to come; requiring it to be positive keeps a comma off
        // the end of the string.
        if (left > 0 && left % 3 == 0) sb.append(',')
    }
    return sb.toString()
}
