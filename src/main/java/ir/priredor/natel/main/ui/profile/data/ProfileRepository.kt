/*
 * Wraps each profile-related ApiService call in a Kotlin Result, so callers receive either a value
 * or a failure and no exception escapes these methods. A response counts as success only when its
 * status equals "ok". Otherwise the server's message becomes the failure's exception text, or a
 * fixed fallback message when that message is null. Exceptions thrown by the call itself are
 * caught and returned as failures. The methods do not depend on each other's state, so they can be
 * called in any order.
 */
package ir.priredor.natel.main.ui.profile.data

import ir.priredor.natel.splash.data.remote.ApiService
import ir.priredor.natel.splash.data.remote.RetrofitClient

class ProfileRepository {

    /**
     * Read once when the repository is constructed, so every method of one instance goes through
     * the same client.
     */
    private val api: ApiService = RetrofitClient.api

    suspend fun getOrCreateCustomer(mobile: String): Result<CustomerDto> {
        return try {
            val res = api.customerGetOrCreate(mobile)
            val data = res.data
            // Both conditions must hold: a response with status "ok" but null data is still
            // treated as a failure and carries the response message.
            if (res.status == "ok" && data != null) Result.success(data)
            else Result.failure(Exception(res.message ?: "خطا در دریافت پروفایل"))
        } catch (e: Exception) {
            // Any Exception raised while the suspended call runs is returned as a failure rather
            // than propagated to the caller.
            Result.failure(e)
        }
    }

    suspend fun updateCustomer(req: CustomerUpdateRequest): Result<Unit> {
        return try {
            val res = api.customerUpdate(req)
            if (res.status == "ok") Result.success(Unit)
            else Result.failure(Exception(res.message ?: "ویرایش پروفایل ناموفق بود"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getAddressTitles(): Result<List<AddressTitleDto>> {
        return try {
            val res = api.addressTitles()
            // A null list with status "ok" becomes an empty list, so a successful result never
            // holds null.
            if (res.status == "ok") Result.success(res.data ?: emptyList())
            else Result.failure(Exception(res.message ?: "خطا در دریافت عنوان آدرس\u200cها"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getAddresses(mobile: String): Result<List<CustomerAddressDto>> {
        return try {
            val res = api.customerAddresses(mobile)
            if (res.status == "ok") Result.success(res.data ?: emptyList())
            else Result.failure(Exception(res.message ?: "خطا در دریافت آدرس\u200cها"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun addAddress(req: CustomerAddressUpsertRequest): Result<Long> {
        return try {
            val res = api.customerAddressAdd(req)
            val data = res.data
            // Only the id of the created address is passed on; the rest of the returned data is
            // dropped.
            if (res.status == "ok" && data != null) Result.success(data.id)
            else Result.failure(Exception(res.message ?: "ثبت آدرس ناموفق بود"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateAddress(req: CustomerAddressUpsertRequest): Result<Unit> {
        return try {
            val res = api.customerAddressUpdate(req)
            if (res.status == "ok") Result.success(Unit)
            else Result.failure(Exception(res.message ?: "ویرایش آدرس ناموفق بود"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deleteAddress(req: CustomerAddressDeleteRequest): Result<Unit> {
        return try {
            val res = api.customerAddressDelete(req)
            if (res.status == "ok") Result.success(Unit)
            else Result.failure(Exception(res.message ?: "حذف آدرس ناموفق بود"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun requestMobileChange(oldMobile: String, newMobile: String): Result<Unit> {
        return try {
            // The old number comes first, then the new one, matching the constructor's parameter
            // order.
            val req = MobileChangeRequest(oldMobile,newMobile )
            val res = api.mobileChangeRequest(req)
            if (res.status == "ok") Result.success(Unit)
            else Result.failure(Exception(res.message ?: "ارسال کد ناموفق بود"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun verifyMobileChange(oldMobile: String, newMobile: String, code: String): Result<Unit> {
        return try {
            // Sends the same old and new pair as requestMobileChange, together with the code the
            // user entered.
            val req = MobileChangeVerifyRequest(oldMobile,newMobile,code)
            val res = api.mobileChangeVerify(req)
            if (res.status == "ok") Result.success(Unit)
            else Result.failure(Exception(res.message ?: "تایید کد ناموفق بود"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
