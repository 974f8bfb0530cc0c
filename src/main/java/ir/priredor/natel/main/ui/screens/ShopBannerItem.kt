/*
 * Shows the home data's banner URLs in a ShopBannerSlider as a single lazy-list item.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import ir.priredor.natel.shop.data.model.ShopHomeData
import ir.priredor.natel.shop.ui.component.ShopBannerSlider

/** مدیریت نمایش یک آیتم بنر */
internal class ShopBannerItem(private val data: ShopHomeData) {
    @Composable
    fun LazyItemScope.Content() {
        // Modifier order matters here: padding comes before height and clip. The 160dp slider is
        // inset 16dp on each side, and the 14dp rounded clip applies to that inset box rather than
        // the full width.
        ShopBannerSlider(
            data.bannerUrls,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(160.dp)
                .clip(RoundedCornerShape(14.dp))
        )
    }
}
