package ir.priredor.natel.splash.ui

import ir.priredor.natel.splash.domain.model.AppInfo

/**
 * Loading is the initial state; NeedUpdate carries only the APK URL; Error means the app info could
 * not be loaded.
 */
sealed class SplashState {
    object Loading : SplashState()
    data class ShowContent(val info: AppInfo) : SplashState()
    data class NeedUpdate(val apkUrl: String) : SplashState()
    object Error : SplashState()
}
