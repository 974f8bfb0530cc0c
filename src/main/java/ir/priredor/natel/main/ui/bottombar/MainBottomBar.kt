/*
 * Draws the app's main bottom navigation bar: five items in a row inside a white, rounded,
 * shadowed surface, with one item highlighted as the selected tab. The highlight lives in local
 * state that is set in two ways: straight away when a tab is tapped, and again whenever the caller
 * passes a new currentRoute. That lets the bar follow navigation it did not start itself. The cart
 * item also shows a badge fed by the shared CartCounter count. The bar does no navigation itself;
 * it hands that to the caller through the five click callbacks.
 */
package ir.priredor.natel.main.ui.bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Support
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ir.priredor.natel.main.navigation.MainRoute

/**
 * currentRoute is matched against the MainRoute route strings; each tab's callback runs after the
 * local highlight has been updated.
 */
@Composable
fun MainBottomBar(
    currentRoute: String,
    onShopClick: () -> Unit,
    onCartClick: () -> Unit,
    onSupportClick: () -> Unit,
    onProfileClick: () -> Unit,
    onExitClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collected as Compose state, so each change to the counter recomposes the bar and refreshes
    // the cart badge.
    val cartCount by CartCounter.count.collectAsState()
    // Holds a tab key ("shop", "cart", "support" or "profile") and starts at "shop". remember
    // keeps it across recompositions but not across a configuration change.
    var selectedItem by remember { mutableStateOf("shop") }

    // Keyed on currentRoute, so this block reruns only when the route string changes, for example
    // after back navigation.
    LaunchedEffect(currentRoute) {
        // A route that matches none of the four keeps the previous key. For example, moving from
        // the cart route to any other screen leaves "cart" highlighted.
        selectedItem = when (currentRoute) {
            MainRoute.Shop.route -> "shop"
            MainRoute.Cart.route -> "cart"
            MainRoute.Support.route -> "support"
            MainRoute.Profile.route -> "profile"
            else -> selectedItem
        }
    }

    // A selected tab gets this color at 35 dp, except exit, which uses red; unselected tabs are
    // gray at 30 dp.
    val activeColor = Color(0xFF592C12)
    val inactiveColor = Color.Gray
    val activeSize = 35.dp
    val inactiveSize = 30.dp

    // navigationBarsPadding keeps the items above the system navigation bar, and the 80 dp minimum
    // height still lets taller content grow the bar.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 80.dp)
            .navigationBarsPadding(),
        shape = RoundedCornerShape(
            topStart = 12.dp,
            topEnd = 12.dp,
            bottomEnd = 12.dp,
            bottomStart = 12.dp
        ),
        color = Color.White,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 80.dp)
                .background(Color.White),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping exit only calls onExitClick and leaves the current highlight unchanged.
            BottomItem(
                label = "خروج",
                icon = Icons.Default.ExitToApp,
                selected = selectedItem == "exit",
                selectedColor = Color.Red,
                normalColor = inactiveColor,
                selectedSize = activeSize,
                normalSize = inactiveSize,
                onClick = { onExitClick() }
            )
            // The key is set before onCartClick runs, so the tap shows at once; the route change
            // that follows maps to the same key.
            BottomItemWithBadge(
                label = "سبد خرید",
                icon = Icons.Default.ShoppingBasket,
                selected = selectedItem == "cart",
                selectedColor = activeColor,
                normalColor = inactiveColor,
                selectedSize = activeSize,
                normalSize = inactiveSize,
                count = cartCount,
                onClick = {
                    selectedItem = "cart"
                    onCartClick()
                }
            )
            // Same order as the cart item: set the local key first, then call the caller's
            // navigation callback.
            BottomItem(
                label = "فروشگاه",
                icon = Icons.Default.Store,
                selected = selectedItem == "shop",
                selectedColor = activeColor,
                normalColor = inactiveColor,
                selectedSize = activeSize,
                normalSize = inactiveSize,
                onClick = {
                    selectedItem = "shop"
                    onShopClick()
                }
            )
            BottomItem(
                label = "پشتیبانی",
                icon = Icons.Default.Support,
                selected = selectedItem == "support",
                selectedColor = activeColor,
                normalColor = inactiveColor,
                selectedSize = activeSize,
                normalSize = inactiveSize,
                onClick = {
                    selectedItem = "support"
                    onSupportClick()
                }
            )
            BottomItem(
                label = "پروفایل",
                icon = Icons.Default.CardMembership,
                selected = selectedItem == "profile",
                selectedColor = activeColor,
                normalColor = inactiveColor,
                selectedSize = activeSize,
                normalSize = inactiveSize,
                onClick = {
                    selectedItem = "profile"
                    onProfileClick()
                }
            )
        }
    }
}
