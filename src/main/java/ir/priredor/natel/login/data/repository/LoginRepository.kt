/*
 * Sends two login-related backend requests: asking the server to text a one-time code to a phone
 * number, and asking it to move an account from an old mobile number to a new one. One Retrofit
 * client per repository instance serves both calls, with Gson mapping JSON to the nested data
 * classes. Each public suspend function reduces the reply, or any exception, to a Boolean.
 */
package ir.priredor.natel.login.data.repository

import android.util.Log
import ir.priredor.natel.splash.data.remote.serverUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class LoginRepository {

    // ---- Retrofit API definition (kept inside this file) ----
    interface SmsApi {
        @GET("send_otp.php")
        suspend fun sendCode(@Query("phone") phone: String): SmsResponse

        // --- Mobile Change Request ---
        @POST("mobile_change_request.php")
        suspend fun mobileChangeRequest(
            @Body body: ChangeMobileRequest
        ): ChangeMobileResponse
    }

    data class ChangeMobileData(val expiresIn: Int? = null)

    data class SmsResponse(
        val success: Boolean,
        val message: String? = null
    )

    data class ChangeMobileRequest(
        val oldMobile: String,
        val newMobile: String
    )

    data class ChangeMobileResponse(
        val status: String,                   // "ok" on success
        val data: ChangeMobileData? = null,
        val message: String? = null,
        val details: String? = null
    )

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so the value returned by
     * serverUrl must keep one.
     */
    private val api: SmsApi = Retrofit.Builder()
        .baseUrl(serverUrl("https://api.backend-service.example/natel/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SmsApi::class.java)

    /**
     * Failed requests are caught and logged, so callers get false either way.
     */
    suspend fun sendSmsCode(phone: String): Boolean = try {
        val response = api.sendCode(phone)
        Log.d("Login", "Response : $response")

        response.success
    } catch (e: Exception) {
        Log.d("Login", "Error :", e)

        false
    }

    suspend fun requestMobileChange(oldMobile: String, newMobile: String): Boolean {
        return try {
            val request = ChangeMobileRequest(oldMobile, newMobile)
            val res = api.mobileChangeRequest(request)
            Log.d("Login", "mobileChangeRequest : $res")
            // Other status values, including other letter case, count as failure, and the reply's
            // data, message and details are only logged.
            res.status == "ok"
        } catch (e: Exception) {
            Log.d("Login", "mobileChangeRequest error :", e)
            false
        }
    }


}
