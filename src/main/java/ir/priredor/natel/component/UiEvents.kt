package ir.priredor.natel.component

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A message for the main screen's snackbar.
 */
data class UiMessage(val text: String)

/**
 * App-wide message flow; MainScreen collects it and shows each message in its snackbar.
 */
object UiEvents {
    val messages = MutableSharedFlow<UiMessage>(extraBufferCapacity = 16)
}
