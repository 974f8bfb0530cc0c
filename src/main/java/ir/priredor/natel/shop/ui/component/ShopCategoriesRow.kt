/*
 * Renders a titled, horizontally scrolling strip of category cards with Jetpack Compose. A header
 * row places the title and a see-all text at opposite ends, and tapping that text calls
 * onSeeAllClick, which does nothing by default. Below the header, a LazyRow builds one fixed-size
 * card per CategoryItem, keyed by the item's id, and tapping a card passes that item to onClick. A
 * card shows its icon, loaded asynchronously from a URL through Coil, only when the URL is
 * non-blank; otherwise it shows just the title.
 */
package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.shop.data.model.CategoryItem

@Composable
fun ShopCategoriesRow(
    title: String,
    items: List<CategoryItem>,
    onClick: (CategoryItem) -> Unit,
    onSeeAllClick: () -> Unit = {} // ← کلیک دکمه "مشاهده همه"
) {
    Column {
        // SpaceBetween pushes the title to one end and the see-all text to the other, so in a
        // right-to-left layout the title sits on the right.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                fontSize = 16.sp,
                fontFamily = iranSansFontBold,
                color = Color(0xFF592C12)
            )
            Text(
                "مشاهده همه",
                fontSize = 12.sp,
                color = Color(0xFF592C12),
                fontFamily = iranSansFontNormal,
                modifier = Modifier.clickable { onSeeAllClick() }
            )
        }

        Spacer(Modifier.height(10.dp))

        // The outer 16dp padding lines the strip up with the header, and contentPadding adds 6dp
        // inside the scroll area, so at rest the first card starts 22dp from the edge but cards
        // can scroll through that 6dp band.
        LazyRow(
            Modifier.padding(start = 16.dp, end = 16.dp),
            contentPadding = PaddingValues(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cards are addressed by index, with count from items.size and key from items[it].id.
            // Ids must be unique, because LazyRow throws on duplicate keys. Stable keys keep each
            // card's remembered state, such as its image painter, with the same category when the
            // list reorders.
            items(
                count = items.size,
                key = { items[it].id }
            ) { idx ->
                val category = items[idx]
                // The clickable modifier comes after the size modifiers, so the whole 110 by 80 dp
                // card is the tap target, and it reports the category captured for this index.
                Card(
                    Modifier
                        .width(110.dp)
                        .height(80.dp)
                        .clickable { onClick(category) },
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                ) {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .padding(10.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val iconUrl = category.iconUrl
                        // isNullOrBlank covers null, empty and whitespace-only URLs, and those
                        // cards skip both the image and its spacer, leaving the title centred on
                        // its own.
                        if (!iconUrl.isNullOrBlank()) {
                            // rememberAsyncImagePainter starts the load and keeps the painter
                            // across recompositions, and the category title doubles as the
                            // accessibility description.
                            Image(
                                painter = rememberAsyncImagePainter(iconUrl),
                                contentDescription = category.title,
                                modifier = Modifier
                                    .size(34.dp)
                                    .clip(CircleShape)
                            )
                            Spacer(Modifier.height(6.dp))
                        }
                        // With one line allowed, a longer title is cut at the 90dp inner width,
                        // which is 110dp minus 10dp of padding on each side.
                        Text(
                            text = category.title,
                            fontSize = 12.sp,
                            fontFamily = iranSansFontNormal,
                            maxLines = 1,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
