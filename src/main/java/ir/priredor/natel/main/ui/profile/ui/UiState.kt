package ir.priredor.natel.main.ui.profile.ui

/** State of one request in ProfileViewModel: not started, running, done with data, or failed. */
sealed class UiState<out T> {
    object Idle : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
