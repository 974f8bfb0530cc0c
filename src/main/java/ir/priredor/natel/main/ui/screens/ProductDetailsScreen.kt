/*
 * Shows one product's details in right-to-left order. The screen collects the view model's state
 * and asks it to load the given id, then shows a spinner, an error message or the scrolling
 * product content depending on that state. A single snackbar host lives at the screen root and is
 * passed down through ProductDetailsContent, so the add-to-cart confirmation appears at the bottom
 * over the content. The top-level helpers turn gram amounts into Persian weight text and put
 * commas in long numbers.
 */
package ir.priredor.natel.main.ui.screens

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import ir.priredor.natel.R
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.component.maxOf
import ir.priredor.natel.component.minOf
import ir.priredor.natel.component.stepOf
import ir.priredor.natel.shop.data.model.ProductDetailsState
import ir.priredor.natel.shop.data.model.ProductDetailsViewModel
import ir.priredor.natel.shop.ui.component.AddCommentBox
import ir.priredor.natel.splash.utils.UserSession

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

/**
 * Shows the screen for productId. Data flows one way: the view model's state is read here and
 * handed down, and the user's add-to-cart choice goes back out through onAddToCart with the chosen
 * quantity. onAddToCart defaults to a no-op, so a caller that leaves it out still gets the
 * snackbar but nothing is added anywhere.
 */
@Composable
fun ProductDetailsScreen(
    productId: Long,
    onBack: () -> Unit,
    viewModel: ProductDetailsViewModel,
    onAddToCart: (Product, Int) -> Unit = { _, _ -> }
) {
    // Each new value the view model emits recomposes this function, so the when block below
    // follows Loading, Error and Success as they arrive.
    val state by viewModel.state.collectAsState()
    // This is keyed on productId, so load runs on first composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(productId) { viewModel.load(productId) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Forcing RTL mirrors every Row below. Arrangement.Start then places the back icon on the
    // right edge, and the AutoMirrored arrow flips to point right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        modifier = Modifier
                            .size(26.dp)
                            .clickable { onBack() },
                        tint = Color(0xFF592C12)
                    )
                    // weight(1f) gives the title all the width the icon leaves, so it is centred
                    // in that remaining space rather than across the full row.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "جزئیات محصول",
                        fontSize = 16.sp,
                        fontFamily = iranSansFontBold,
                        textAlign = TextAlign.Center
                    )
                }
                Divider(thickness = 1.dp, color = Color(0x11000000))

                // state is a delegated property, so the compiler cannot smart-cast it inside the
                // branches. That is why each branch repeats an explicit cast.
                when (state) {
                    is ProductDetailsState.Loading -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }

                    is ProductDetailsState.Error -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = (state as ProductDetailsState.Error).message,
                            color = MaterialTheme.colorScheme.error,
                            fontFamily = iranSansFontNormal,
                            textAlign = TextAlign.Center
                        )
                    }

                    is ProductDetailsState.Success -> Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        // Only this branch scrolls, so the header and divider above stay fixed
                        // while the product content moves.
                        ProductDetailsContent(
                            product = (state as ProductDetailsState.Success).product,
                            onAddToCart = onAddToCart,
                            snackbarHostState = snackbarHostState
                        )
                    }
                }
            }
            // This is declared after the Column inside the same Box, so it is drawn on top of the
            // content and aligned to the bottom centre regardless of scroll position.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 16.dp)
            )
        }
    }
}

private fun stepOf(product: Product): Int {
    val pl = product.purchaseLimit
    return when (product.sellType) {
        SellType.WEIGHT_GRAM -> pl?.stepCount ?: 1000
        else -> pl?.stepCount ?: 1
    }
}

private fun minOf(product: Product): Int {
    val pl = product.purchaseLimit
    return when (product.sellType) {
        SellType.WEIGHT_GRAM -> pl?.minCount ?: stepOf(product)
        else -> pl?.minCount ?: 1
    }
}

private fun maxOf(product: Product): Int {
    val pl = product.purchaseLimit
    return when (product.sellType) {
        SellType.WEIGHT_GRAM -> pl?.maxCount ?: 50_000
        else -> pl?.maxCount ?: Int.MAX_VALUE
    }
}

/**
 * Values under 1000 come out as plain grams, and larger values are split with integer division and
 * remainder. Examples: 750 gives "750 گرم", 2000 gives "2 کیلوگرم" because the remainder is zero,
 * and 1500 gives "1 کیلو 500 گرم".
 */
fun weightText(grams: Int): String =
    if (grams < 1000) "$grams گرم" else {
        val kg = grams / 1000
        val r = grams % 1000
        if (r == 0) "$kg کیلوگرم" else "$kg کیلو $r گرم"
    }

/**
 * Adds a comma after each group of three digits, counting from the right. Example: 1234567 gives
 * "1,234,567", and values of three digits or fewer come back unchanged.
 */
fun Long.formatPrice(): String {
    val s = this.toString()
    val sb = StringBuilder()
    s.forEachIndexed { i, ch ->
        sb.append(ch)
        // left is how many characters still follow position i. A comma goes in when that count is
        // a positive multiple of three. For "1234567", i=0 leaves 6 and i=3 leaves 3, so commas
        // follow the 1 and the 4.
        val left = s.length - i - 1
        if (left > 0 && left % 3 == 0) sb.append(',')
    }
    return sb.toString()
}

/**
 * A product is out of stock only when its stock (grams for weight products) is present and is zero
 * or below. A missing inventory or a missing stock keeps the product available.
 */
fun isOutOfStock(product: Product): Boolean = product.inventory?.isOutOfStock(product.sellType) == true

/**
 * Lays out the title, an image/price/quantity card, an address card and a comments card. It emits
 * them straight into the caller's scrolling Column, so vertical scrolling comes from
 * ProductDetailsScreen, not from here.
 */
@Composable
fun ProductDetailsContent(
    product: Product,
    onAddToCart: (Product, Int) -> Unit,
    snackbarHostState: SnackbarHostState
) {
    val context = LocalContext.current
    // This is read on every composition rather than remembered. It decides only whether the
    // add-comment box appears at the end of the comments card.
    val isLoggedIn = UserSession.hasPhone(context)

    val scope = rememberCoroutineScope()
    // This builds a fixed list of three entries once and keeps the same list across
    // recompositions.
    val comments = remember {
        listOf(
            CommentUi("علی رضایی", "1404/12/01", "عالی بود، کیفیت خیلی خوبه."),
            CommentUi("مریم احمدی", "1404/12/02", "بسته\u200cبندی خوب بود ولی کمی دیر رسید."),
            CommentUi("حسین کریمی", "1404/12/03", "قیمتش نسبت به کیفیتش می\u200cارزه.")
        )
    }
    // This is null when the product has no images; the image area then shows the no-image text.
    val mainImageUrl = product.imageUrls.firstOrNull()
    // step, minQ and maxQ are recomputed on each composition from the product's own purchase
    // settings. They are handed to the quantity controls in the first card.
    val step = product.stepOf()
    val minQ = product.minOf()
    val maxQ = product.maxOf()
    // The remembered state takes minQ only on first composition. Later recompositions keep the
    // user's current quantity even if minQ would now differ. The state object itself is passed
    // down so the quantity controls can change it.
    val qtyState = remember { mutableStateOf(minQ) }
    // The delegate makes each change to qtyState recompose this function, which recalculates
    // totalPrice below.
    val qty by qtyState

    // Weight quantities are in grams while the price is per kilogram
    val totalPrice: Long = when (product.sellType) {
        // The when must cover every SellType because its value is assigned. For count products,
        // price 50000 with qty 3 gives 150000.
        SellType.COUNT -> product.price * qty
        // The division happens after multiplying, so grams are converted to kilograms with a
        // single integer truncation. Example: price 200000 per kilogram and qty 1500 gives
        // 300000000 / 1000 = 300000. Price 3 with qty 500 gives 1500 / 1000 = 1, because the
        // fraction is dropped.
        SellType.WEIGHT_GRAM -> (product.price * qty) / 1000L
    }

    Text(
        modifier = Modifier.fillMaxWidth(),
        text = "${product.title} (${product.productCode})",
        color = Color(0xFF592C12),
        fontSize = 18.sp,
        fontFamily = iranSansFontBold,
        textAlign = TextAlign.Center
    )
    Spacer(Modifier.height(12.dp))

    // ===== Card: Image + Price + Quantity =====
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // The add-to-cart callback is wrapped here. The caller's onAddToCart runs first, then the
        // snackbar is launched. showSnackbar suspends until the message is dismissed, so it runs
        // in the remembered coroutine scope, which is cancelled when this content leaves the
        // composition.
        ProductDetailsColumnContent(
            product = product,
            scope = scope,
            snackbarHostState = snackbarHostState,
            onAddToCart = { p, q ->
                onAddToCart(p, q)
                scope.launch { snackbarHostState.showSnackbar("به سبد خرید اضافه شد") }
            },
            mainImageUrl = mainImageUrl,
            qty = qtyState,
            step = step,
            maxQty = maxQ,
            minQty = minQ,
            totalPrice = totalPrice
        ).run { invoke() }
    }

    Spacer(Modifier.height(12.dp))

    // ===== Card: Address =====
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // These lines are fixed labels with no values or inputs attached.
        Column(modifier = Modifier.padding(12.dp)) {

            Text(
                text = "آدرس",
                color = Color(0xFF303030),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Spacer(Modifier.height(12.dp))

            Text(
                text = "لطفا آدرس خود را وارد کنید: ",
                color = Color(0xFF303030),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Spacer(Modifier.height(10.dp))

            Text(
                text = "شماره تماس تحویل گیرنده: ",
                color = Color(0xFF303030),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Spacer(Modifier.height(10.dp))

            Text(
                text = "زبان ارسال: ",
                color = Color(0xFF303030),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Spacer(Modifier.height(10.dp))

            Text(
                text = "بخش ارسال: ",
                color = Color(0xFF303030),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Spacer(Modifier.height(10.dp))

        }
    }

    Spacer(Modifier.height(12.dp))

    // ===== Card: Comments =====
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 130.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = "نظرات کاربران",
                color = Color(0xFF592C12),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Spacer(Modifier.height(10.dp))

            // The empty-list message and the list of cards are mutually exclusive. The add-comment
            // box after this block is decided separately by login state.
            if (comments.isEmpty()) {
                Text(
                    text = "هنوز نظری ثبت نشده",
                    color = Color.Gray,
                    fontSize = 13.sp,
                    fontFamily = iranSansFontNormal
                )
            } else {
                // The index is used only to alternate background colours: even positions get light
                // grey and odd positions get white. With three entries, the first and third are
                // grey.
                comments.forEachIndexed { index, c ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (index % 2 == 0) Color(0xFFF7F7F7) else Color.White
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                    ) {
                        Column(modifier = Modifier.padding(10.dp)) {
                            // weight(1f) on the name pushes the date to the far end of the row,
                            // which is the left edge under RTL.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = c.name,
                                    color = Color(0xFF303030),
                                    fontSize = 13.sp,
                                    fontFamily = iranSansFontBold,
                                    modifier = Modifier.weight(1f)
                                )
                                Text(
                                    text = c.date,
                                    color = Color.Gray,
                                    fontSize = 11.sp,
                                    fontFamily = iranSansFontNormal
                                )
                            }
                            Spacer(Modifier.height(6.dp))
                            Text(
                                text = c.text,
                                color = Color(0xFF424242),
                                fontSize = 13.sp,
                                fontFamily = iranSansFontNormal
                            )
                        }
                    }
                }
            }

            // The spacer sits inside this condition, so users without a stored phone get no extra
            // gap under the last comment.
            if (isLoggedIn) {
                Spacer(Modifier.height(12.dp))
                AddCommentBox {}
            }
        }
    }

}
