/*
 * Builds a right-to-left product listing screen with Jetpack Compose. ProductListScreen collects
 * the shop state, the product list and its loading flag from ShopViewModel, keeps the user's
 * FilterState in saveable state, debounces the search text, and passes all of it with callbacks to
 * ProductListScreenContent under a custom top bar. The private composables draw the parts: a search
 * field with a filter button and a result count, removable chips for active filters, a bottom
 * sheet that edits discount and sort choices as local drafts until onApply, and a fixed-height
 * card for each product. formatPrice groups price digits with commas, and FilterStateSaver
 * flattens FilterState into a list so rememberSaveable can rebuild it.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.component.ProductBadges
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.shop.viewmodel.ShopViewModel
import kotlinx.coroutines.delay

/**
 * Screen entry point: the type and id pick the title and are passed down as they are, filter and
 * sheet visibility live here as states handed down, and onQuickAdd defaults to a
 * no-op so callers without a cart action can leave it out.
 */
@Composable
fun ProductListScreen(
    type: String,
    id: Long,
    viewModel: ShopViewModel,
    onBack: () -> Unit,
    onProductClick: (Long) -> Unit,
    onQuickAdd: (Product) -> Unit = {}
) {
    val state = viewModel.state.collectAsState()
    // Keyed on Unit, so load runs once each time this screen enters composition, not on
    // recomposition; a change of type or id alone does not call it again.
    LaunchedEffect(Unit) { viewModel.load() }

    val productListData = viewModel.productListState.collectAsState()
    val productListLoading = viewModel.productListLoading.collectAsState()

    // The filter goes through FilterStateSaver, so the query, discount flag and sort survive
    // configuration changes; debouncedQuery and showSheet below use plain remember and start over
    // as an empty string and false.
    val filter = rememberSaveable(stateSaver = FilterStateSaver) { mutableStateOf(FilterState()) }

    val debouncedQuery = remember { mutableStateOf("") }
    // Each change of filter.query cancels the running effect and starts a new one, so
    // debouncedQuery changes only after 250 ms without typing; typing three letters 100 ms apart
    // sets it once, 250 ms after the last letter. After a restore, the saved query reaches
    // debouncedQuery only after that same delay.
    LaunchedEffect(filter.value.query) {
        delay(250)
        debouncedQuery.value = filter.value.query
    }

    val showSheet = remember { mutableStateOf(false) }

    // Recomputed only when type changes; any type string not in the list falls back to the generic
    // title.
    val title = remember(type) {
        when (type) {
            "all" -> "همه محصولات"
            "category" -> "محصولات دسته‌بندی"
            "newest" -> "جدیدترین محصولات"
            "amazing" -> "تخفیفات شگفت‌انگیز"
            "best" -> "محصولات پرفروش"
            else -> "محصولات"
        }
    }

    // Forces right-to-left layout for everything below, so Start and End in the child rows mean
    // right and left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            topBar = { Column { ProTopBar(title = title, onBack = onBack) } },
            containerColor = Color.White
        ) { paddingValues ->
            ProductListScreenContent(
                viewModel = viewModel,
                type = type,
                id = id,
                filterState = filter,
                shopState = state,
                productListData = productListData,
                debouncedQuery = debouncedQuery,
                productListLoading = productListLoading,
                onProductClick = onProductClick,
                onQuickAdd = onQuickAdd,
                showSheet = showSheet
            )(paddingValues)
        }
    }
}

/* ── Chips فقط در Active Filters ── */
@Composable
internal fun ActiveFilterChips(
    filter: FilterState,
    onClearQuery: () -> Unit,
    onClearDiscount: () -> Unit,
    onClearSort: () -> Unit
) {
    // Each flag stands for one chip, and sort counts as active only when it differs from
    // SortType.DEFAULT.
    val hasQuery = filter.query.isNotBlank()
    val hasDiscount = filter.onlyDiscount
    val hasSort = filter.sort != SortType.DEFAULT
    // With no active filter nothing is emitted at all, not even the spacer, so the layout has no
    // empty gap.
    if (!hasQuery && !hasDiscount && !hasSort) return

    Spacer(Modifier.height(6.dp))
    // ردیف فیلترهای فعال به صورت چیپ
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner row holds the chips together with 8 dp gaps, and the outer row's End
        // arrangement pushes that group to the end side of the current layout direction.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (hasQuery) {
                // Tapping a chip clears only its own filter through the matching callback; the
                // trailing icon is decoration and has no handler of its own.
                AssistChip(
                    onClick = onClearQuery,
                    label = { ActiveFilterQueryLabel(filter) },
                    trailingIcon = { ActiveFilterQueryIcon() },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = Color(0xFFF6F6F6),
                        labelColor = Color(0xFF222222)
                    )
                )
            }
            if (hasDiscount) {
                AssistChip(
                    onClick = onClearDiscount,
                    label = { ActiveFilterDiscountLabel() },
                    trailingIcon = { ActiveFilterDiscountIcon() },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = Color(0xFFF6F6F6),
                        labelColor = Color(0xFF222222)
                    )
                )
            }
            if (hasSort) {
                AssistChip(
                    onClick = onClearSort,
                    label = { ActiveFilterSortLabel(filter) },
                    trailingIcon = { ActiveFilterSortIcon() },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = Color(0xFFF6F6F6),
                        labelColor = Color(0xFF222222)
                    )
                )
            }
        }
    }
}

@Composable
private fun ActiveFilterQueryLabel(filter: FilterState) {
    Text("جستجو: ${filter.query}", fontSize = 11.sp, fontFamily = iranSansFontNormal, maxLines = 1)
}

@Composable
private fun ActiveFilterQueryIcon() {
    Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(14.dp))
}

@Composable
private fun ActiveFilterDiscountLabel() {
    Text("فقط تخفیف\u200cدار", fontSize = 11.sp, fontFamily = iranSansFontNormal, maxLines = 1)
}

@Composable
private fun ActiveFilterDiscountIcon() {
    Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(14.dp))
}

@Composable
private fun ActiveFilterSortLabel(filter: FilterState) {
    Text(filter.sort.title, fontSize = 11.sp, fontFamily = iranSansFontNormal, maxLines = 1)
}

@Composable
private fun ActiveFilterSortIcon() {
    Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(14.dp))
}

/* ---------- TopBar ---------- */
@Composable
internal fun ProTopBar(
    title: String,
    onBack: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The back icon uses clickable with indication set to null, so a tap fires onBack with no
        // ripple; the remembered interaction source keeps the same instance across recompositions.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            modifier = Modifier
                .size(26.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onBack
                ),
            tint = Color(0xFF592C12)
        )
        // weight(1f) gives the title all the width the icon leaves, so the title is centered in
        // that leftover space and not across the whole bar.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color(0xFF592C12),
            fontSize = 16.sp,
            fontFamily = iranSansFontBold,
            textAlign = TextAlign.Center
        )
    }
    // The divider is emitted after the row as a separate child, so the caller stacks the two (the
    // scaffold's top bar wraps them in a Column) and it draws below the bar content.
    Divider(thickness = 1.dp, color = Color(0x11000000))
}

@Composable
internal fun ProSearchAndActionsBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onOpenFilters: () -> Unit,
    countText: String
) {
    // A stateless bar: the query text is owned by the caller and every edit, including clearing,
    // goes back through onQueryChange.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ردیف جستجو: ظاهر مینیمال با کادر و RTL
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .height(42.dp)
                .background(Color(0xFFF6F6F6), RoundedCornerShape(11.dp))
                .border(1.dp, Color(0x11000000), RoundedCornerShape(11.dp))
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // In a right-to-left layout the field comes first at the right edge and the search and
            // clear icons follow to its left.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) lets the field take the width left after the icons, and singleLine
                // keeps Enter from adding line breaks.
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(
                        color = Color(0xFF222222),
                        fontSize = 12.sp,
                        fontFamily = iranSansFontNormal,
                        textAlign = TextAlign.Right
                    ),
                    singleLine = true
                )
                Spacer(Modifier.width(8.dp))
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = Color(0xFF592C12)
                )
                // The clear icon shows only while there is text, and tapping it sends an empty
                // string through the same onQueryChange path as typing.
                if (query.isNotEmpty()) {
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .size(17.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { onQueryChange("") }
                            ),
                        tint = Color.Gray
                    )
                }
            }
        }

        Spacer(Modifier.height(8.dp))

        // ردیف دکمه فیلتر و شمارنده نتایج
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            OutlinedButton(
                onClick = onOpenFilters,
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0x22000000)),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 7.dp)
            ) {
                ProSearchFilterButtonContent()
            }

            // The weighted spacer takes all the free width, pushing the count text to the far end
            // of the row from the filter button.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = countText,
                color = Color.Gray,
                fontSize = 11.sp,
                fontFamily = iranSansFontNormal
            )
        }
    }
}

@Composable
private fun ProSearchFilterButtonContent() {
    Icon(
        imageVector = Icons.Default.FilterList,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = Color(0xFF592C12)
    )
    Spacer(Modifier.width(6.dp))
    Text("فیلتر", color = Color(0xFF592C12), fontSize = 12.sp, fontFamily = iranSansFontNormal)
}

/* ---------- BottomSheet فیلتر و مرتب‌سازی (با RTL) ---------- */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FilterBottomSheet(
    initial: FilterState,
    onApply: (FilterState) -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded makes the sheet open fully in a single step, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // These drafts copy initial only on the first composition, so edits in the sheet do not touch
    // the caller's filter until the content calls onApply, and a later change to initial does not
    // reset them while the sheet is open.
    val onlyDiscount = remember { mutableStateOf(initial.onlyDiscount) }
    val sort = remember { mutableStateOf(initial.sort) }

    // Sets right-to-left again inside the sheet, so the sheet's direction does not depend on what
    // the caller provides.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = sheetState,
            containerColor = Color.White
        ) {
            FilterBottomSheetContent(
                onApply = onApply,
                initial = initial,
                onlyDiscountState = onlyDiscount,
                sortState = sort
            )
        }
    }
}

/* ---------- ProductItem (ظاهر حرفه‌ای در گرید) ---------- */
@Composable
internal fun ProProductGridItem(
    product: Product,
    onClick: () -> Unit,
    onQuickAdd: () -> Unit
) {
    // A missing inventory counts as zero stock, so a product without inventory data shows as
    // unavailable and cannot be quick-added.
    val stock = product.inventory?.stockCount ?: 0
    val isOut = stock <= 0

    // The fixed 310 dp height keeps cards in a grid row equal in size whatever their content; the
    // weighted spacer further down takes the leftover height.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(310.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // عکس محصول + برچسب‌های محصول
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .background(Color(0xFFF2F2F2), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Only the first image URL is shown, cropped to fill the box and clipped to the
                // box's 12 dp rounded corners; a product with no images shows a text placeholder.
                if (product.imageUrls.isNotEmpty()) {
                    AsyncImage(
                        model = product.imageUrls.first(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Text(
                        text = "تصویر ندارد",
                        color = Color.Gray,
                        fontSize = 11.sp,
                        fontFamily = iranSansFontNormal
                    )
                }
                // Drawn after the image in the same Box, so the badges sit on top of it at the
                // TopEnd corner, which is the top-left corner under right-to-left layout.
                ProductBadges(
                    product = product,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                )
            }

            Spacer(Modifier.height(8.dp))

            // عنوان محصول – فقط یک خط با اِلیپسیس
            Text(
                text = product.title,
                color = Color(0xFF222222),
                fontSize = 12.sp,
                fontFamily = iranSansFontNormal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                textAlign = TextAlign.Start
            )

            Spacer(Modifier.height(6.dp))

            // قیمت – وزن بالا، خروجی تک‌خط
            Text(
                text = "${formatPrice(product.price)} تومان",
                color = Color(0xFF592C12),
                fontSize = 13.sp,
                fontFamily = iranSansFontBold,
                maxLines = 1
            )
            // The struck-through old price shows only when it is set and higher than the current
            // price; with price 90000 and oldPrice 120000 it reads 120,000, while an equal or
            // lower oldPrice shows nothing.
            product.oldPrice?.takeIf { it > product.price }?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = "${formatPrice(it)} تومان",
                    color = Color.Gray,
                    fontSize = 11.sp,
                    fontFamily = iranSansFontNormal,
                    textDecoration = TextDecoration.LineThrough,
                    maxLines = 1
                )
            }

            Spacer(Modifier.height(4.dp))

            // The same stock value as above, read again so the quantity label and its color do not
            // rely on isOut.
            val qty = product.inventory?.stockCount ?: 0

            // وزنی: اگر ≥ 1000 گرم → کیلو + گرم؛ اگر < 1000 → گرم
            val qtyText = run {
                val label = when (product.sellType) {
                    SellType.WEIGHT_GRAM -> {
                        // Integer division and remainder split grams into kilos and leftover
                        // grams: 2500 gives 2 and 500 and shows both parts, 3000 gives 3 and 0 and
                        // shows kilos only, 750 gives 0 and 750 and shows grams only.
                        val kg = qty / 1000
                        val g = qty % 1000

                        when {
                            kg > 0 && g > 0 -> "${kg}کیلو ${g}گرم"
                            kg > 0 -> "$kg کیلو"
                            else -> "$g گرم"
                        }
                    }
                    // Counted products show the stock count with a pack unit, and any other sell
                    // type shows the bare number.
                    SellType.COUNT -> "$qty بسته"
                    else -> "$qty"
                }

                // A zero or negative quantity replaces the whole label with the out-of-stock text,
                // so the kilo and gram split is shown only for positive stock.
                if (qty <= 0) "ناموجود" else "موجودی: $label"
            }


            // رنگ متن موجودی بر اساس وضعیت کالا مشخص شود
            // در صورت ناموجود بودن، متن با رنگ هشداردهنده نمایش داده می‌شود
            Text(
                text = qtyText,
                color = if (qty <= 0) Color(0xFFD32F2F) else Color(0xFF2E7D32),
                fontSize = 11.sp,
                fontFamily = iranSansFontNormal,
                maxLines = 1
            )

            Spacer(Modifier.height(4.dp))

            // فضای انعطاف‌پذیر پایین تا دکمه‌ها کنار کارت بایستند
            Spacer(Modifier.weight(1f))

            // Disabling the button stops taps when stock is zero, and the guard in onClick makes
            // sure onQuickAdd still never runs for an out-of-stock product.
            Button(
                onClick = {
                    // وقتی موجودی صفر باشد، دکمه و کنش افزودن به سبد غیرفعال می‌شود
                    if (!isOut) onQuickAdd()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp),
                enabled = !isOut,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32)),
                contentPadding = PaddingValues(0.dp)
            ) {
                ProProductGridItemButtonContent(isOut = isOut)
            }
        }
    }
}

@Composable
private fun ProProductGridItemButtonContent(isOut: Boolean) {
    Text(
        text = if (isOut) "ناموجود" else "افزودن به سبد خرید",
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = iranSansFontBold
    )
}

/* ---------- Helpers ---------- */

private fun formatPrice(price: Long): String {
    // Works on the decimal digits of the number and adds a comma after any digit that still has a
    // positive multiple of three digits to its right: 1234567 becomes 1,234,567, 999 stays 999 and
    // 0 stays 0.
    val s = price.toString()
    val sb = StringBuilder()
    s.forEachIndexed { idx, c ->
        sb.append(c)
        val remaining = s.length - idx - 1
        if (remaining > 0 && remaining % 3 == 0) sb.append(',')
    }
    return sb.toString()
}

/* ---------- Saver for FilterState ---------- */
private val FilterStateSaver: Saver<FilterState, Any> = listSaver(
    save = { listOf(it.query, it.onlyDiscount, it.sort.name) },
    restore = {
        FilterState(
            query = it[0] as String,
            onlyDiscount = it[1] as Boolean,
            sort = SortType.valueOf(it[2] as String)
        )
    }
)
