package ir.priredor.natel.main.ui.main

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a snackbar telling the user that the internet connection was lost.
 */
class ConnectionLostSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the snackbar is dismissed, using the default short duration.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(
            message = "ERROR: ارتباط با اینترنت قطع شده است"
        )
    }
}
