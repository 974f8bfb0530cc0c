package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Swipeable banners, one ShopBanner per page. Nothing is shown for an empty list. */
@Composable
fun ShopBannerSlider(
    urls: List<String>,
    modifier: Modifier = Modifier
) {
    if (urls.isEmpty()) return
    val pagerState = rememberPagerState { urls.size }
    HorizontalPager(state = pagerState, modifier = modifier) { page ->
        ShopBanner(urls[page])
    }
}
