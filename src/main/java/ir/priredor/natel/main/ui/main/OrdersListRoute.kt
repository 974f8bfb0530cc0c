/*
 * Connects the orders list screen, backed by a view model passed in from outside, to navigation:
 * tapping an order pushes its detail destination, which is built from the order id.
 */
package ir.priredor.natel.main.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.priredor.natel.main.navigation.MainRoute
import ir.priredor.natel.order.ui.OrdersListScreen
import ir.priredor.natel.order.viewmodel.OrdersViewModel

/**
 * فرایند مربوط به لیست سفارش‌ها را مدیریت می‌کند.
 */
class OrdersListRoute(
    private val ordersViewModel: OrdersViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        OrdersListScreen(
            viewModel = ordersViewModel,
            onOrderClick = { orderId ->
                navController.navigate(MainRoute.OrderDetail.create(orderId)) {
                    // If the detail destination is already on top, it is reused instead of being
                    // pushed again, so a quick second tap does not stack another copy.
                    launchSingleTop = true
                }
            }
        )
    }
}
