/*
 * Wraps the addresses screen as a callable navigation destination whose back action pops the
 * host's back stack.
 */
package ir.priredor.natel.main.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.priredor.natel.main.ui.profile.ui.AddressesScreen

/**
 * فرآیند مربوط به آدرس را اجرا می‌کند.
 */
class AddressesRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back pops this entry, so the destination underneath it on the stack is shown again.
        AddressesScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
