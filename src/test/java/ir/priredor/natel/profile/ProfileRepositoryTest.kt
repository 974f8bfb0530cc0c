/*
 * Calls ProfileRepository directly, with no UI, to check how it turns server answers into Result
 * values: successes with and without data, and the messages of failures. The first test uses
 * TestStub's answers. The second uses reflection to replace the repository's private api field
 * with a Retrofit client aimed at a local HttpServer, and changes that server's reply body between
 * calls, so it can try answers the stub never gives.
 */
package ir.priredor.natel.profile

import com.sun.net.httpserver.HttpServer
import ir.priredor.natel.TestStub
import ir.priredor.natel.main.ui.profile.data.CustomerAddressUpsertRequest
import ir.priredor.natel.main.ui.profile.data.CustomerUpdateRequest
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.splash.data.remote.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

/** ProfileRepository's status handling: "ok" with and without data, other statuses, message fallbacks. */
@RunWith(RobolectricTestRunner::class)
class ProfileRepositoryTest {
    @Before
    fun stub() {
        TestStub.reset()
    }

    @Test
    fun stubAnswers() = runBlocking {
        val repo = ProfileRepository()
        assertEquals("سارا محمدی", repo.getOrCreateCustomer(SARA).getOrThrow().fullName)
        assertTrue(repo.updateCustomer(CustomerUpdateRequest(SARA, "سارا")).isSuccess) // "ok" with no data
        // "0912" is refused by the stub, and the stub's message passes through as the exception
        // message.
        assertEquals("شماره موبایل نامعتبر است", repo.getOrCreateCustomer("0912").exceptionOrNull()?.message)
    }

    /** Answers the stub never gives: "ok" without data, an error without a message (a small local server). */
    @Test
    fun missingDataAndMissingMessagesFallBack() = runBlocking {
        // The handler reads this var on every request, so reassigning it later changes the
        // following replies.
        var answer = """{"status":"ok"}"""
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets HTTP 200 with the same body, so any failure comes from the body's
            // status, not the HTTP code.
            createContext("/") { ex -> answer.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
            start()
        }
        try {
            val repo = ProfileRepository()
            // Retrofit requires a base URL ending in "/".
            val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/natel/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
            // Depends on the private field being named "api"; renaming it breaks this test.
            ProfileRepository::class.java.getDeclaredField("api").apply { isAccessible = true }.set(repo, api)
            // With "ok" but no data, the three calls differ: the customer fetch fails with its
            // fallback message, the address add fails with its own fallback, and the address list
            // succeeds as empty.
            assertEquals("خطا در دریافت پروفایل", repo.getOrCreateCustomer(SARA).exceptionOrNull()?.message)
            assertEquals("ثبت آدرس ناموفق بود", repo.addAddress(CustomerAddressUpsertRequest(mobile = SARA, fullAddress = "x")).exceptionOrNull()?.message)
            assertEquals(emptyList<Any>(), repo.getAddresses(SARA).getOrThrow())
            answer = """{"status":"error"}"""
            // An error status with no message falls back to the update's own message.
            assertEquals("ویرایش پروفایل ناموفق بود", repo.updateCustomer(CustomerUpdateRequest(SARA, "سارا")).exceptionOrNull()?.message)
        } finally {
            server.stop(0)
        }
    }
}
