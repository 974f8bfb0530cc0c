/*
 * Wraps the network calls for customer profiles, user IDs, orders and order items, and turns each
 * response or thrown exception into a Kotlin Result, so callers check success or failure instead
 * of catching exceptions. Every call goes through the injected ApiService except the customer
 * lookup, which uses RetrofitClient.api.
 */
package ir.priredor.natel.order.repository

import android.util.Log
import ir.priredor.natel.main.ui.profile.data.CustomerDto
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.order.data.model.Order
import ir.priredor.natel.order.data.model.OrderItem
import ir.priredor.natel.splash.data.remote.ApiService
import ir.priredor.natel.splash.data.remote.RetrofitClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class OrderRepository(private val apiService: ApiService) {
    private val _orders = MutableStateFlow<List<Order>>(emptyList())
    val orders: Flow<List<Order>> = _orders
        .map { it.toMutableList() }
    val profileRepository = ProfileRepository()

    // دریافت یا ایجاد پروفایل مشتری از سرور با شماره تلفن
    suspend fun getOrCreateCustomer(phone: String): Result<CustomerDto> {
        return try {
            val res = RetrofitClient.api.customerGetOrCreate(phone)
            val customer = res.data
            // Success needs both status "ok" and non-null data; otherwise the server message, or
            // the fixed fallback text, becomes the failure.
            if (res.status == "ok" && customer != null) {
                Result.success(customer)
            } else {
                Result.failure(Exception(res.message ?: "خطا در دریافت پروفایل"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * runCatching turns the exceptions thrown below into failures as well as network errors.
     */
    suspend fun fetchUserId(phone: String): Result<Long> = runCatching {
        val response = apiService.getUserIdByPhone(phone)
        Log.i("NetworkDebug", "SUCCESS! Code: ${response.code()}, URL: ${response.raw().request.url}, BODY CONTENT: '${response.body() ?: "NULL BODY"}'")
        if (response.isSuccessful) {
            // A 2xx response with a null body is still a failure.
            response.body() ?: throw Exception("User ID response is empty")
        } else {
            throw Exception("Failed to fetch user ID: ${response.errorBody()?.string() ?: "NULL BODY"}")
        }
    }

    suspend fun fetchUserOrders(userId: Long): Result<List<Order>> {
        return try {
            val orders = apiService.getOrders(userId)
            Log.i("orders", "SUCCESS! Code: $orders")
            Result.success(orders)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun loadOrdersByUserId(userId: Long): Result<List<Order>> = runCatching {
        Log.d("OrdersViewModel", "Successfully fetched User ID: $userId")
        // getOrThrow rethrows the inner failure and runCatching wraps it again, so the result
        // matches fetchUserOrders.
        fetchUserOrders(userId).getOrThrow()
    }

    // جزئیات سفارش
    suspend fun fetchOrderDetails(orderId: Long): Result<List<OrderItem>> {
        return try {
            val items = apiService.getOrderItems(orderId)
            Result.success(items)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Reads the getOrderDetail endpoint, not getOrderItems, but returns the same item list type.
     */
    suspend fun getOrder(orderId: Long): Result<List<OrderItem>> = runCatching {
        apiService.getOrderDetail(orderId)
    }
}
