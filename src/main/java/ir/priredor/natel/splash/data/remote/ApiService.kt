/*
 * Declares the Retrofit endpoints the app calls, grouped into shop listing, app info, orders,
 * customer addresses and customer profile and mobile changes. RetrofitClient creates the single
 * implementation, and each suspend method's relative path is resolved against the base URL set
 * there. GET calls send their arguments as query parameters, while POST calls send a request
 * object serialized to JSON by the Gson converter. Only getUserIdByPhone wraps its result in
 * Response, so its caller gets the HTTP status instead of an exception on a non-2xx reply.
 */
package ir.priredor.natel.splash.data.remote

import ir.priredor.natel.main.ui.profile.data.AddressTitlesResponse
import ir.priredor.natel.main.ui.profile.data.AddressUpsertResponse
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDeleteRequest
import ir.priredor.natel.main.ui.profile.data.CustomerAddressUpsertRequest
import ir.priredor.natel.main.ui.profile.data.CustomerAddressesResponse
import ir.priredor.natel.main.ui.profile.data.CustomerGetOrCreateResponse
import ir.priredor.natel.main.ui.profile.data.CustomerUpdateRequest
import ir.priredor.natel.main.ui.profile.data.MobileChangeRequest
import ir.priredor.natel.main.ui.profile.data.MobileChangeRequestResponse
import ir.priredor.natel.main.ui.profile.data.MobileChangeVerifyRequest
import ir.priredor.natel.main.ui.profile.data.SimpleStatusResponse
import ir.priredor.natel.order.data.model.Order
import ir.priredor.natel.order.data.model.OrderItem
import ir.priredor.natel.shop.data.model.ProductListResponse
import ir.priredor.natel.shop.data.model.ShopHomeResponse
import ir.priredor.natel.splash.domain.model.AppInfo

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    // ---------------- Shop ----------------
    @GET("shop_home.php")
    suspend fun shopHome(): ShopHomeResponse

    /**
     * By default this asks for page 1 with 20 items. Retrofit drops any nullable filter left null
     * from the query string, so the request carries only the filters the caller sets. onlyDiscount
     * is sent as a plain number, not a boolean.
     */
    @GET("products_list.php")
    suspend fun productList(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("categoryId") categoryId: Long? = null,
        @Query("q") q: String? = null,
        @Query("onlyDiscount") onlyDiscount: Int? = null,
        @Query("sort") sort: String? = null
    ): ProductListResponse

    // ---------------- App Info ----------------
    @GET("app_info.php")
    suspend fun getAppInfo(): AppInfo

    // ---------------- Orders ----------------
    @GET("orders.php")
    suspend fun getOrders(
        @Query("userId") userId: Long
    ): List<Order>

    @GET("order_items.php")
    suspend fun getOrderItems(
        @Query("orderId") orderId: Long
    ): List<OrderItem>

    /**
     * Takes the same orderId and returns the same List<OrderItem> type as getOrderItems, but calls
     * a different script.
     */
    @GET("order_detail.php")
    suspend fun getOrderDetail(
        @Query("orderId") orderId: Long
    ): List<OrderItem>

    // ---------------- Address ----------------
    @GET("address_titles_list.php")
    suspend fun addressTitles(): AddressTitlesResponse

    /**
     * Addresses are looked up by the mobile string, while orders use the numeric userId.
     */
    @GET("customer_addresses_list.php")
    suspend fun customerAddresses(
        @Query("mobile") mobile: String
    ): CustomerAddressesResponse

    @POST("customer_address_add.php")
    suspend fun customerAddressAdd(
        @Body body: CustomerAddressUpsertRequest
    ): AddressUpsertResponse

    /**
     * Uses the same request type as customerAddressAdd, but returns only a SimpleStatusResponse
     * instead of an AddressUpsertResponse.
     */
    @POST("customer_address_update.php")
    suspend fun customerAddressUpdate(
        @Body body: CustomerAddressUpsertRequest
    ): SimpleStatusResponse

    @POST("customer_address_delete.php")
    suspend fun customerAddressDelete(
        @Body body: CustomerAddressDeleteRequest
    ): SimpleStatusResponse

    // ---------------- Customer ----------------
    @GET("get_id_by_phone.php")
    suspend fun getUserIdByPhone(
        @Query("phone") phone: String
    ): Response<Long>
    @GET("customer_get_or_create.php")
    suspend fun customerGetOrCreate(@Query("mobile") mobile: String): CustomerGetOrCreateResponse

    @POST("customer_update.php")
    suspend fun customerUpdate(@Body body: CustomerUpdateRequest): SimpleStatusResponse

    /**
     * Request and verify are separate POSTs with distinct body types, and nothing on the client
     * enforces calling verify after request.
     */
    @POST("mobile_change_request.php")
    suspend fun mobileChangeRequest(@Body body: MobileChangeRequest): MobileChangeRequestResponse

    @POST("mobile_change_verify.php")
    suspend fun mobileChangeVerify(@Body body: MobileChangeVerifyRequest): SimpleStatusResponse
}
