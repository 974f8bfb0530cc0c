/*
 * Draws a full-width white bottom bar whose background shape is positioned at the selected tab and
 * slides when the tab changes. The current route is mapped to a slot index, the measured bar width
 * turns that index into a target x, and that x is animated before being handed to
 * AnimatedBottomBarShape. The tab row itself is drawn by MainBottomBar inside the box.
 */
package ir.priredor.natel.main.ui.bottombar

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged

import ir.priredor.natel.main.navigation.MainRoute

@Composable
fun CurvedMainBottomBar(
    currentRoute: String?,
    onShopClick: () -> Unit,
    onCartClick: () -> Unit,
    onSupportClick: () -> Unit,
    onProfileClick: () -> Unit,
    onExitClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val itemCount = 5
    // Stays 0 until the first layout measurement, so the first composition cannot place the curve.
    var barWidth by remember {
        mutableStateOf(0f)
    }
    // Any route not listed, including null, falls to slot 0.
    val selectedIndex = when {
        currentRoute == MainRoute.Profile.route -> 4
        currentRoute == MainRoute.Support.route -> 3
        currentRoute == MainRoute.Shop.route -> 2
        currentRoute == MainRoute.Cart.route -> 1
        else -> 0
    }
    // Horizontal center of the selected item, where the curve is drawn
    val targetCenterX = if (barWidth == 0f) {
        0f
    } else {
        // Centre of slot n is itemWidth * n + itemWidth / 2; with a 1000px bar and index 2 this
        // gives 200 * 2 + 100 = 500.
        val itemWidth = barWidth / itemCount
        (itemWidth * selectedIndex) + (itemWidth / 2)
    }
    val animatedCenterX by animateFloatAsState(
        targetValue = targetCenterX,
        animationSpec = tween(
            durationMillis = 400,
            easing = FastOutSlowInEasing
        ),
        label = "BottomBarCurve"
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged {
                // Writing pixel width into state recomposes with a real target.
                barWidth = it.width.toFloat()
            }
            .background(
                color = Color.White,
                shape = AnimatedBottomBarShape(animatedCenterX)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        MainBottomBar(
            currentRoute = currentRoute ?: MainRoute.Shop.route,
            onShopClick = onShopClick,
            onCartClick = onCartClick,
            onSupportClick = onSupportClick,
            onProfileClick = onProfileClick,
            onExitClick = onExitClick
        )
    }
}
