/*
 * Renders a right-to-left screen with a top bar and a three-column grid of category cards built
 * from the given list. Each card shows an optional round icon loaded asynchronously by Coil, with
 * the title below it. Tapping a card passes its id to onCategoryClick, and the bar's back action
 * calls onBackClick. The screen keeps no state of its own and redraws from whatever list the
 * caller supplies.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.shop.data.model.CategoryItem

/** All categories in a grid; a tap hands the category id to onCategoryClick. */
@Composable
fun CategoriesScreen(
    categories: List<CategoryItem>,
    onBackClick: () -> Unit,
    onCategoryClick: (Long) -> Unit
) {
    // Right-to-left is forced here, so the bar and the grid lay out from the right whatever the
    // device locale is.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(Modifier.fillMaxSize()) {
            ProTopBar(title = "دسته‌بندی محصولات", onBack = onBackClick)
            // Fixed(3) splits the width left after 16 dp side padding and two 10 dp gaps into
            // equal columns. On a 360 dp wide screen each card is (360 - 32 - 20) / 3, about 102.7
            // dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 140.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Ids must be unique within the list, because the grid rejects duplicate keys.
                items(categories, key = { it.id }) { category ->
                    Card(
                        Modifier
                            .fillMaxWidth()
                            .height(96.dp)
                            .clickable { onCategoryClick(category.id) },
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                    ) {
                        // The card has a fixed height of 96 dp, so the icon and the title are
                        // centered inside it.
                        Column(
                            Modifier
                                .fillMaxSize()
                                .padding(10.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            val iconUrl = category.iconUrl
                            // A null, empty or blank URL skips both the icon and its spacer,
                            // leaving the title centered alone.
                            if (!iconUrl.isNullOrBlank()) {
                                Image(
                                    painter = rememberAsyncImagePainter(iconUrl),
                                    contentDescription = category.title,
                                    modifier = Modifier
                                        .size(40.dp)
                                        .clip(CircleShape)
                                )
                                Spacer(Modifier.height(6.dp))
                            }
                            // Titles longer than two lines are cut after the second line.
                            Text(
                                text = category.title,
                                fontSize = 12.sp,
                                fontFamily = iranSansFontNormal,
                                maxLines = 2,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}
