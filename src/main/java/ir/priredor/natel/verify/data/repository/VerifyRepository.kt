/*
 * Turns four VerifyApi calls into Result<Unit> values: checking an OTP, resending it, checking a
 * mobile-number change and resending that change code. Each method builds its request, awaits the
 * call and maps the reply to success or to a failure that carries the server message. The first
 * two check a boolean success field. The mobile-change pair compares status with "ok" and falls
 * back to a fixed text when message is null.
 */
package ir.priredor.natel.verify.data.repository

import ir.priredor.natel.verify.data.api.VerifyApi
import ir.priredor.natel.verify.data.model.ChangeMobile
import ir.priredor.natel.verify.data.model.VerifyRequest

class VerifyRepository(
    private val api: VerifyApi
) {
    suspend fun verifyCode(
        phone: String,
        code: String
    ): Result<Unit> {
        return try {
            // درخواست تأیید OTP
            val response = api.verifyCode(VerifyRequest(phone, code))
            if (response.success) {
                Result.success(Unit)
            } else {
                // The server message becomes the exception message, so callers read the reason
                // through exceptionOrNull()?.message.
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            // A thrown exception, such as a network error, is returned as a failure instead of
            // propagating.
            Result.failure(e)
        }
    }

    // متد ارسال مجدد کد تأیید
    suspend fun resendCode(phone: String): Result<Unit> {
        return try {
            // ارسال مجدد کد تأیید
            val response = api.sendOtp(phone)
            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --------------- تایید تغییر شماره ----------------
    suspend fun verifyMobileChange(
        oldMobile: String,
        newMobile: String,
        code: String
    ): Result<Unit> = try {

        val res = api.verifyMobileChange(
            ChangeMobile.MobileChangeVerifyRequest(
                oldMobile = oldMobile,
                newMobile = newMobile,
                code = code
            )
        )

        // The match is exact and case-sensitive, so "OK" or "error" both count as failure.
        if (res.status == "ok") Result.success(Unit)
        else Result.failure(Exception(res.message ?: "تایید کد ناموفق بود"))

    } catch (e: Exception) {
        Result.failure(e)
    }

    // --------------- ارسال مجدد تایید تغییر شماره ----------------
    suspend fun resendMobileChange(
        oldMobile: String,
        newMobile: String
    ): Result<Unit> = try {

        // Both numbers are sent without a code.
        val res = api.resendMobileChange(
            ChangeMobile.MobileChangeRequest(
                oldMobile = oldMobile,
                newMobile = newMobile
            )
        )

        if (res.status == "ok") Result.success(Unit)
        else Result.failure(Exception(res.message ?: "ارسال مجدد ناموفق بود"))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
