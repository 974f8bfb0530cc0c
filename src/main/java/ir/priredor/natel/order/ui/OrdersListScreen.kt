package ir.priredor.natel.order.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.component.AppEmptyState
import ir.priredor.natel.component.AppErrorState
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.order.data.model.Order
import ir.priredor.natel.order.repository.OrderRepository
import ir.priredor.natel.order.viewmodel.OrdersViewModel
import ir.priredor.natel.splash.data.remote.RetrofitClient
import ir.priredor.natel.splash.utils.UserSession
import java.util.Locale

/**
 * Finds the user id for the saved phone, then loads that user's orders into the view model.
 */
@Composable
fun OrdersListScreen(
    viewModel: OrdersViewModel,
    onOrderClick: (Long) -> Unit
) {
    val context = LocalContext.current
    val orders by viewModel.ordersState.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val repository = remember { OrderRepository(RetrofitClient.api) }

    var findingUser by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var attempt by remember { mutableIntStateOf(0) }

    LaunchedEffect(attempt) {
        findingUser = true
        error = null
        repository.fetchUserId(UserSession.getPhone(context).orEmpty())
            .onSuccess { userId -> viewModel.loadOrdersByUserId(userId) }
            .onFailure { e -> error = e.message ?: "خطا در دریافت سفارش‌ها" }
        findingUser = false
    }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(modifier = Modifier.fillMaxSize()) {
            Text(
                text = "سفارش‌های من",
                modifier = Modifier.padding(16.dp),
                fontSize = 16.sp,
                fontFamily = iranSansFontBold
            )
            val message = error
            when {
                findingUser || isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                message != null -> AppErrorState(message = message, onRetry = { attempt++ })
                orders.isEmpty() -> AppEmptyState(
                    title = "سفارشی ثبت نشده است",
                    subtitle = "هنوز هیچ سفارشی ثبت نکرده‌اید"
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    items(orders, key = { it.id }) { order ->
                        OrderRow(order = order, onClick = { onOrderClick(order.id) })
                    }
                }
            }
        }
    }
}

@Composable
private fun OrderRow(order: Order, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("سفارش شماره ${order.id}", fontSize = 14.sp, fontFamily = iranSansFontBold)
            Text("وضعیت: ${order.status}", fontSize = 13.sp, fontFamily = iranSansFontNormal)
            Text("تاریخ: ${order.created_at}", fontSize = 13.sp, fontFamily = iranSansFontNormal)
            Text(
                "مبلغ قابل پرداخت: ${formatPrice(order.total_payable)} تومان",
                fontSize = 13.sp,
                fontFamily = iranSansFontNormal,
                color = Color(0xFF592C12)
            )
        }
    }
}

/**
 * 12345678 -> 12,345,678
 */
internal fun formatPrice(price: Long): String = "%,d".format(Locale.US, price)
