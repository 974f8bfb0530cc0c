/*
 * Polls one URL with GET requests and publishes as a StateFlow whether the server answered with a
 * 2xx status. start launches a loop on the IO dispatcher that checks, publishes the result and
 * then waits intervalMs. stop cancels that loop, and pingNow runs one extra check that writes to
 * the same flow. Each check uses 3-second connect, read and write timeouts, and any exception
 * counts as down.
 */
package ir.priredor.natel.component

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

class SplashServerMonitor(private val url: String) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .writeTimeout(3, TimeUnit.SECONDS)
        .build()

    /**
     * Null until the first check finishes.
     */
    private val _serverUp = MutableStateFlow<Boolean?>(null)
    val serverUp: StateFlow<Boolean?> = _serverUp.asStateFlow()

    private var job: Job? = null

    fun start(scope: CoroutineScope, intervalMs: Long = 3_000L) {
        // While a loop is running, a second start returns at once, so there is never a second
        // poller. After stop, job is null and start launches a new loop.
        if (job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            while (isActive) {
                // The first check runs before the first delay, so serverUp leaves null as soon as
                // the first request finishes or fails.
                _serverUp.value = checkOnce()
                delay(intervalMs)
            }
        }
    }

    fun stop() { job?.cancel(); job = null }

    fun pingNow(scope: CoroutineScope): Job =
        scope.launch(Dispatchers.IO) {
            _serverUp.value = checkOnce()
        }

    private fun checkOnce(): Boolean {
        return try {
            val req = Request.Builder()
                .url(url)
                .get()
                .header("Cache-Control", "no-cache")
                .build()
            client.newCall(req).execute().use { resp -> resp.isSuccessful }
        } catch (_: Exception) {
            false
        }
    }
}
