/*
 * Loads one user's orders through OrderRepository into a StateFlow list with a loading flag, and
 * supplies a factory that builds the view model around that repository. loadOrdersByUserId
 * launches on viewModelScope and replaces the list with the loaded orders, or with an empty list
 * on failure.
 */
package ir.priredor.natel.order.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.order.data.model.Order
import ir.priredor.natel.order.repository.OrderRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OrdersViewModel(private val repository: OrderRepository) : ViewModel() {
    private val _ordersState = MutableStateFlow<List<Order>>(emptyList())
    val ordersState: StateFlow<List<Order>> = _ordersState

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun loadOrdersByUserId(userId: Long) {
        // Non-positive ids return before launching, so neither the flag nor the list changes; for
        // example, userId 0 leaves any earlier orders on screen.
        if (userId <= 0) return

        viewModelScope.launch {
            _isLoading.value = true

            val result = repository.loadOrdersByUserId(userId)

            // A Result is either success or failure, so only one of these two branches runs; the
            // old list stays visible until the repository returns.
            if (result.isSuccess) {
                _ordersState.value = result.getOrThrow()
            }
            if (result.isFailure) {
                _ordersState.value = emptyList()
            }

            _isLoading.value = false
        }
    }

    /**
     * create accepts OrdersViewModel or any supertype it is assignable to, and rejects every other
     * class with IllegalArgumentException.
     */
    class OrdersViewModelFactory(private val repository: OrderRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(OrdersViewModel::class.java)) {
                return OrdersViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }
}
