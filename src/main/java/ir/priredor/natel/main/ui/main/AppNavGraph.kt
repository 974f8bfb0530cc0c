package ir.priredor.natel.main.ui.main

import androidx.compose.runtime.Composable

/**
 * Entry of MainActivity's content: the main shell with its own navigation.
 */
@Composable
fun AppNavGraph() {
    MainScreen()
}
