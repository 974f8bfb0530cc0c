/*
 * Shows the categories held in the shared CategoryTempStore and turns a tap on one into navigation
 * to a product list, with back popping the stack.
 */
package ir.priredor.natel.main.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.priredor.natel.main.navigation.MainRoute
import ir.priredor.natel.main.ui.screens.CategoriesScreen
import ir.priredor.natel.shop.ui.component.CategoryTempStore

/**
 * فرایند مربوط به دسته‌بندی را مدیریت می‌کند.
 */
class CategoriesRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The list is read from the store on each composition, not from the back-stack entry, so
        // it shows whatever the store holds at that moment.
        val cats = CategoryTempStore.categories
        CategoriesScreen(
            categories = cats,
            onBackClick = { navController.popBackStack() },
            onCategoryClick = { catId ->
                if (catId == 0L) {
                    // Id 0 stands for the whole catalogue, so a tap on it calls create("all", 0L)
                    // instead of filtering by a category.
                    navController.navigate(MainRoute.ProductList.create("all", 0L)) { launchSingleTop = true }
                } else {
                    // Any other id opens the list filtered by that category, e.g. id 5 builds
                    // create("category", 5L).
                    navController.navigate(MainRoute.ProductList.create("category", catId)) { launchSingleTop = true }
                }
            }
        )
    }
}
