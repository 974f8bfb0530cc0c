/*
 * Shows one titled, horizontally scrolling shelf of products: a header row with the title and a
 * tappable label, then a lazy row that draws one card per product. The amazingStyle flag passes
 * unchanged to every item, so one shelf never mixes the amazing and plain card layouts. Click and
 * quick-add callbacks are passed through to the cards. A private helper keeps a running maximum
 * height as Compose state.
 */
package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

@Composable
fun ShopProductRow(
    title: String,
    products: List<Product>,
    amazingStyle: Boolean = false,
    onClick: (Product) -> Unit,
    onSeeAllClick: () -> Unit = {},
    onQuickAdd: (Product) -> Unit = {}
) {
    Column {
        // SpaceBetween pushes the title to one end and the label to the other, whatever the
        // title's length.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                color = Color(0xFF592C12),
                fontSize = 16.sp,
                fontFamily = iranSansFontBold
            )
            // Tapping this label is the only route to onSeeAllClick, which does nothing unless the
            // caller supplies it.
            Text(
                "مشاهده همه",
                modifier = Modifier.clickable { onSeeAllClick() },
                color = Color(0xFF592C12),
                fontSize = 12.sp,
                fontFamily = iranSansFontNormal
            )
        }
        Spacer(Modifier.height(10.dp))
        val (maxHeightDp, setMaxHeightPx) = rememberMaxHeightDp()
        LazyRow(
            modifier = Modifier.padding(bottom = 10.dp),
            contentPadding = PaddingValues(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys come from product ids, so cards keep their item state when the list is
            // reordered. Two products with the same id make the lazy row throw.
            items(
                products,
                key = { it.id }
            ) { product ->
                ShopProductRowItem(
                    product = product,
                    isAmazingRow = amazingStyle,
                    onProductClick = onClick,
                    onQuickAddToCart = onQuickAdd
                )
            }
        }
    }
}

/**
 * Keeps the largest height reported so far (in pixels) and returns it as [Dp],
 * together with a callback that raises the stored maximum.
 */
@Composable
private fun rememberMaxHeightDp(): Pair<Dp, (Int) -> Unit> {
    val density = LocalDensity.current
    var maxPx by remember { mutableIntStateOf(0) }
    // The height is converted again only when the pixel value or the density changes. For example,
    // 300 px at density 2.0 gives 150.dp.
    val maxDp = remember(maxPx, density) { with(density) { maxPx.toDp() } }
    // The callback is built once, yet it still sees the latest maxPx because reads and writes go
    // through the state delegate.
    val update: (Int) -> Unit = remember {
        { hPx: Int ->
            if (hPx > maxPx) {
                maxPx = hPx
            }
        }
    }
    return maxDp to update
}

/** One card of the row: the amazing card in an amazing row, the plain product card otherwise. */
@Composable
private fun ShopProductRowItem(
    product: Product,
    isAmazingRow: Boolean,
    onProductClick: (Product) -> Unit,
    onQuickAddToCart: (Product) -> Unit
) {
    if (isAmazingRow) {
        // The click callback is wrapped to bind this product, while the quick-add callback is
        // handed over unchanged.
        AmazingProductCard(product = product, onClick = { onProductClick(product) }, onQuickAdd = onQuickAddToCart)
    } else {
        ProductCard(product = product, onClick = { onProductClick(product) }, onQuickAdd = onQuickAddToCart)
    }
}
