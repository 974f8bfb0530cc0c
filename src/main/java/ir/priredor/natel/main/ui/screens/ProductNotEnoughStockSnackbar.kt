package ir.priredor.natel.main.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun ProductNotEnoughStockSnackbar(snackbarHostState: SnackbarHostState, stock: Int?) {
    // A null stock is interpolated as the literal text "null".
    snackbarHostState.showSnackbar("موجودی کافی نیست (موجودی: $stock)")
}
