package ir.priredor.natel.verify.data.api

import ir.priredor.natel.verify.data.model.ChangeMobile
import ir.priredor.natel.verify.data.model.SendOtpResponse
import ir.priredor.natel.verify.data.model.VerifyRequest
import ir.priredor.natel.verify.data.model.VerifyResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The one-time-code calls of the backend that LoginRepository's SmsApi also uses.
 */
interface VerifyApi {
    @POST("verify_otp.php")
    suspend fun verifyCode(@Body body: VerifyRequest): VerifyResponse

    @GET("send_otp.php")
    suspend fun sendOtp(@Query("phone") phone: String): SendOtpResponse

    @POST("mobile_change_verify.php")
    suspend fun verifyMobileChange(
        @Body body: ChangeMobile.MobileChangeVerifyRequest
    ): ChangeMobile.MobileChangeVerifyResponse

    @POST("mobile_change_request.php")
    suspend fun resendMobileChange(
        @Body body: ChangeMobile.MobileChangeRequest
    ): ChangeMobile.MobileChangeResendResponse
}
