/*
 * Fetches AppInfo by delegating directly to the shared RetrofitClient API, and lets any network
 * exception propagate to the caller.
 */
package ir.priredor.natel.splash.data.repository

import ir.priredor.natel.splash.data.remote.RetrofitClient
import ir.priredor.natel.splash.domain.model.AppInfo

class AppRepository {
    suspend fun getAppInfo(): AppInfo {
        return RetrofitClient.api.getAppInfo()
    }
}
