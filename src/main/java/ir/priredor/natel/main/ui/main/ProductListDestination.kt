/*
 * Renders the product list for one back stack entry and wires its callbacks to navigation and the
 * cart. Content reads the route arguments, gets a ShopViewModel from a factory that builds it with
 * no arguments, and passes both to ProductListScreen. Back pops the stack, a product click opens
 * its details, and a quick add puts the product in the shared CartViewModel before showing a
 * snackbar in the caller-supplied scope.
 */
package ir.priredor.natel.main.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.priredor.natel.cart.ui.CartViewModel
import ir.priredor.natel.main.navigation.MainRoute
import ir.priredor.natel.main.ui.screens.ProductListScreen
import ir.priredor.natel.shop.viewmodel.ShopViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Navigation destination content showing the product list for the "type" and "id" arguments.
 */
class ProductListDestination(
    private val navController: NavHostController,
    private val cartViewModel: CartViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) {

    @Composable
    fun AnimatedContentScope.Content(
        backStackEntry: NavBackStackEntry
    ) {
        // Missing arguments fall back to an empty type and an id of 0, so the screen always gets
        // values.
        val productListType = backStackEntry.arguments?.getString("type") ?: ""
        val productListId = backStackEntry.arguments?.getLong("id") ?: 0L
        // viewModel keeps the instance in the nearest ViewModelStoreOwner, which inside a NavHost
        // is this back stack entry, so it survives recomposition.
        val shopViewModel: ShopViewModel = viewModel(factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ShopViewModel() as T
        })

        ProductListScreen(
            type = productListType,
            id = productListId,
            viewModel = shopViewModel,
            onBack = { navController.popBackStack() },
            onProductClick = { productId ->
                navController.navigate(MainRoute.ProductDetails.create(productId)) {
                    // Stops a second details copy from being pushed when that same route is
                    // already on top, such as after a double tap.
                    launchSingleTop = true
                }
            },
            onQuickAdd = { product ->
                cartViewModel.add(product, 0)
                scope.launch {
                    // showSnackbar suspends until dismissed, so it is launched to keep the click
                    // handler non-blocking. Its action opens the cart tab, as the bottom bar does.
                    val result = snackbarHostState.showSnackbar(
                        message = "${product.title} به سبد خرید اضافه شد",
                        actionLabel = "مشاهده سبد",
                        duration = SnackbarDuration.Long
                    )
                    // Dismissal or timeout leaves the user on the list, and only tapping the
                    // action navigates.
                    if (result == SnackbarResult.ActionPerformed) {
                        navController.navigate(MainRoute.Cart.route) { launchSingleTop = true }
                    }
                }
            }
        )
    }
}
