/*
 * Binds the cart screen to navigation using a view model passed in from outside rather than
 * created here; the screen's one exit leads to the shop destination.
 */
package ir.priredor.natel.main.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.priredor.natel.cart.ui.CartViewModel
import ir.priredor.natel.main.navigation.MainRoute
import ir.priredor.natel.main.ui.screens.CartScreen

class CartRoute(
    private val cartViewModel: CartViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CartScreen(
            viewModel = cartViewModel,
            onGoShop = {
                navController.navigate(MainRoute.Shop.route) {
                    // If the shop is already the top destination, it is reused instead of a second
                    // copy being pushed.
                    launchSingleTop = true
                    // Pops everything above an existing shop entry but keeps that entry, e.g. a
                    // stack Shop, Cart becomes just Shop, and single-top then reuses it.
                    popUpTo(MainRoute.Shop.route) { inclusive = false }
                }
            }
        )
    }
}
