/*
 * Loads one order's items through OrderRepository on viewModelScope and exposes them, a loading
 * flag and an error text as read-only StateFlows, each backed by a private mutable flow. Each
 * loadOrder call first resets the items and the error, then fills exactly one of them.
 */
package ir.priredor.natel.order.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.order.data.model.OrderItem
import ir.priredor.natel.order.repository.OrderRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OrderDetailViewModel(private val orderRepository: OrderRepository) : ViewModel() {
    private val _orderItemsState = MutableStateFlow<List<OrderItem>>(emptyList())
    val orderItemsState: StateFlow<List<OrderItem>> = _orderItemsState

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    val itemsResult = MutableStateFlow<List<OrderItem>>(emptyList())

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * The repository's Result is unwrapped with getOrThrow, so a failure Result reaches the same
     * catch block as an exception thrown by the call itself.
     */
    fun loadOrder(orderId: Long) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            // Clearing the list here means a failed reload shows an empty list rather than the
            // previous order's items.
            _orderItemsState.value = emptyList()
            try {
                val items = orderRepository.getOrder(orderId).getOrThrow()
                Log.i("orders", "OrderDetails! Items: $items")
                _orderItemsState.value = items
            } catch (e: Exception) {
                // Stores a fixed localized prefix followed by the exception's message, which may
                // print as null.
                _errorMessage.value = "خطا در بارگذاری سفارش: ${e.message}"
            } finally {
                // Runs after success and failure alike, so the loading flag never stays set once
                // the call ends.
                _isLoading.value = false
            }
        }
    }

}
