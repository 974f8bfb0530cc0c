package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.SnackbarHostState

/**
 * Shows one fixed message and suspends until the snackbar is dismissed, so call it from a
 * coroutine.
 */
suspend fun ProductOutOfStockSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("این محصول ناموجود است و نمی\u200cتوان به سبد اضافه کرد")
}
