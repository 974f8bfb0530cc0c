package ir.priredor.natel.main.ui.main

import androidx.compose.runtime.DisposableEffectResult
import ir.priredor.natel.component.ServerMonitor

/**
 * Stops the server monitor when the effect leaves the composition.
 */
class ServerMonitorDisposable(
    private val serverMonitor: ServerMonitor
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        serverMonitor.stop()
    }
}
