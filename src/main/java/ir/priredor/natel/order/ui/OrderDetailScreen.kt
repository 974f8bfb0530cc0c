/*
 * Shows the lines of one order in a right-to-left column: a header with a back button and the
 * order id, then one of four states taken from the view model's flows. Only a loaded, non-empty
 * list becomes cards. The error state's retry is the only place here that calls loadOrder, and it
 * reuses the same id. Each card picks its quantity field by the item's sell type and formats both
 * prices with formatPrice.
 */
package ir.priredor.natel.order.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.R
import ir.priredor.natel.cart.data.model.SellType
import ir.priredor.natel.component.AppEmptyState
import ir.priredor.natel.component.AppErrorState
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.screens.quantityText
import ir.priredor.natel.order.data.model.OrderItem
import ir.priredor.natel.order.viewmodel.OrderDetailViewModel

/**
 * Shows the items of one order; the caller starts the load.
 */
@Composable
fun OrderDetailScreen(
    orderId: Long,
    viewModel: OrderDetailViewModel,
    onBackPress: () -> Unit
) {
    // Each collectAsState recomposes the screen when its flow emits, and the when below reads all
    // three together.
    val items by viewModel.orderItemsState.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.errorMessage.collectAsState()

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBackPress) {
                    Icon(painterResource(id = R.drawable.ic_arrow_back_24), contentDescription = "back")
                }
                Text("جزئیات سفارش شماره $orderId", fontSize = 16.sp, fontFamily = iranSansFontBold)
            }
            // The error is copied to a local val because a delegated property cannot be smart cast
            // to non-null in the branch below.
            val message = error
            // Branch order sets the priority: if isLoading is true while an old error is still
            // set, the spinner is shown, and an empty list only shows once there is no error.
            when {
                isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // Retry reloads the same orderId. The loading and error flows then decide what
                // shows next.
                message != null -> AppErrorState(message = message, onRetry = { viewModel.loadOrder(orderId) })
                items.isEmpty() -> AppEmptyState(
                    title = "کالایی در این سفارش نیست",
                    subtitle = "اقلام این سفارش یافت نشد"
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Item ids must be unique, because the list rejects duplicate keys.
                    items(items, key = { it.id }) { item -> OrderItemRow(item) }
                }
            }
        }
    }
}

@Composable
private fun OrderItemRow(item: OrderItem) {
    // Weight items carry their amount in qty_grams, counted items in qty_count.
    val quantity = if (item.sell_type.equals(SellType.WEIGHT_GRAM.name, ignoreCase = true)) {
        // This is reached when sell_type matches the enum name ignoring case, so "weight_gram"
        // also picks the gram field.
        quantityText(SellType.WEIGHT_GRAM, item.qty_grams)
    } else {
        // Any other sell_type value, an unknown one included, is shown as a count.
        quantityText(SellType.COUNT, item.qty_count)
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.title, fontSize = 14.sp, fontFamily = iranSansFontBold)
            // The label is taken from resources and the quantity text is appended after a colon.
            Text("${stringResource(R.string.count)}: $quantity", fontSize = 13.sp, fontFamily = iranSansFontNormal)
            // The unit price and the line total below are each formatted on their own, and neither
            // is computed here.
            Text(stringResource(R.string.pay_detail, formatPrice(item.unit_price)), fontSize = 13.sp, fontFamily = iranSansFontNormal)
            // The line total is drawn in brown so it stands apart from the unit price.
            Text(
                stringResource(R.string.total_pay_detail, formatPrice(item.line_total)),
                fontSize = 13.sp,
                fontFamily = iranSansFontNormal,
                color = Color(0xFF592C12)
            )
        }
    }
}
