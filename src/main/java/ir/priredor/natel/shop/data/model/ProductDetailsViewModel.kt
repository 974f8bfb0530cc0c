/*
 * Loads one product through the repository and exposes the result as a state flow that starts at
 * Loading. Each load call resets it to Loading before fetching.
 */
package ir.priredor.natel.shop.data.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.priredor.natel.shop.data.repository.ShopRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProductDetailsViewModel(
    private val repository: ShopRepository
) : ViewModel() {

    private val _state = MutableStateFlow<ProductDetailsState>(ProductDetailsState.Loading)
    val state: StateFlow<ProductDetailsState> = _state

    fun load(productId: Long) {
        // Overlapping load calls each launch their own coroutine, so whichever finishes last sets
        // the final state.
        viewModelScope.launch {
            _state.value = ProductDetailsState.Loading
            try {
                val product = repository.getProductById(productId)
                // A null result becomes an Error with a fixed not-found message instead of
                // Success.
                if (product != null) {
                    _state.value = ProductDetailsState.Success(product)
                } else {
                    _state.value = ProductDetailsState.Error("محصول پیدا نشد")
                }
            } catch (e: Exception) {
                // Any thrown exception becomes an Error with its message, or a fixed fallback text
                // when the message is null.
                _state.value = ProductDetailsState.Error(e.message ?: "خطا در دریافت اطلاعات")
            }
        }
    }
}
