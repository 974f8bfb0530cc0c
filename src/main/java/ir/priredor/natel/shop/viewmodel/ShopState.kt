/*
 * Three states a shop home load can be in: still loading, failed with a message, or succeeded with
 * ShopHomeData.
 */
package ir.priredor.natel.shop.viewmodel

import ir.priredor.natel.shop.data.model.ShopHomeData

sealed class ShopState {
    object Loading : ShopState()
    data class Error(val message: String) : ShopState()
    data class Success(val data: ShopHomeData) : ShopState()
}
