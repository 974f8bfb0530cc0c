package ir.priredor.natel.splash.ui

import androidx.compose.runtime.DisposableEffectResult
import ir.priredor.natel.component.SplashServerMonitor

/**
 * Returned from a DisposableEffect so the monitor stops when the effect leaves composition.
 */
class SplashMonitorDisposable(private val splashMonitor: SplashServerMonitor) : DisposableEffectResult {
    override fun dispose() {
        splashMonitor.stop()
    }
}
