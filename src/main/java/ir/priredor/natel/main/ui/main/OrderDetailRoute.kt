package ir.priredor.natel.main.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.priredor.natel.order.repository.OrderRepository
import ir.priredor.natel.order.ui.OrderDetailScreen
import ir.priredor.natel.order.viewmodel.OrderDetailViewModel

/**
 * لایهٔ ارائه (UI) برای صفحهٔ جزئیات سفارش؛
 * این کلاس ViewModel مربوطه را ساخته و اطلاعات صفحه را نمایش می‌دهد.
 */
class OrderDetailRoute(
    private val navController: NavHostController,
    private val orderRepository: OrderRepository
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Without arguments the route returns early and draws nothing.
        val args = backStackEntry.arguments ?: return
        // If the key is missing, getLong returns 0.
        val orderId = args.getLong("orderId")
        // Keyed by order id, so a new ViewModel is made for each order. It is lost when it leaves
        // composition.
        val vm = remember(orderId) {
            OrderDetailViewModel(orderRepository)
        }
        
        // Load order when screen is created
        LaunchedEffect(orderId) {
            // Runs once per order id, not on every recomposition.
            vm.loadOrder(orderId)
        }
        
        OrderDetailScreen(
            orderId = orderId,
            viewModel = vm,
            onBackPress = { navController.popBackStack() }
        )
    }
}
