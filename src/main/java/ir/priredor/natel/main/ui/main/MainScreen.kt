/*
 * Builds the app's main signed-in screen: a top bar, a navigation host holding every shop, cart,
 * profile and order destination, and a floating bottom bar. Cart and order view models are created
 * once here and handed into the destinations, so all of them share one cart state and one order
 * repository. Global UI messages, the server monitor's up/down state and local quick-add
 * confirmations all go to a single snackbar host. Back presses, the bottom bar's visibility and
 * its highlighted tab all depend on the current route read from the navigation back stack.
 */
package ir.priredor.natel.main.ui.main

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import ir.priredor.natel.cart.data.repository.CartRepository
import ir.priredor.natel.cart.ui.CartViewModel
import ir.priredor.natel.component.ProSnackbarHost
import ir.priredor.natel.component.ServerMonitor
import ir.priredor.natel.component.UiEvents
import ir.priredor.natel.login.ui.LoginActivity
import ir.priredor.natel.main.navigation.MainRoute
import ir.priredor.natel.main.ui.bottombar.CartCounter
import ir.priredor.natel.main.ui.bottombar.MainBottomBar
import ir.priredor.natel.main.ui.profile.ui.EditProfileScreen
import ir.priredor.natel.main.ui.screens.ProductDetailsScreen
import ir.priredor.natel.main.ui.screens.ProfileScreen
import ir.priredor.natel.main.ui.screens.SettingsScreen
import ir.priredor.natel.main.ui.screens.ShopScreen
import ir.priredor.natel.main.ui.screens.SupportScreen
import ir.priredor.natel.main.ui.topbar.MainTopBar
import ir.priredor.natel.main.utils.ExitConfirmationDialog
import ir.priredor.natel.main.utils.SocialDialog
import ir.priredor.natel.order.repository.OrderRepository
import ir.priredor.natel.order.viewmodel.OrdersViewModel
import ir.priredor.natel.shop.data.model.ProductDetailsViewModel
import ir.priredor.natel.shop.data.repository.ShopRepository
import ir.priredor.natel.shop.viewmodel.ShopViewModel
import ir.priredor.natel.splash.data.remote.RetrofitClient
import ir.priredor.natel.splash.data.remote.serverUrl
import ir.priredor.natel.splash.utils.UserSession
import kotlinx.coroutines.launch

/**
 * Holds every piece of screen-wide state itself. Anything created with remember lives only as long
 * as this composable, while view models obtained here outlive configuration changes.
 */
@Composable
fun MainScreen() {
    // Needed for the application context, for starting the login activity and for finishing the
    // hosting activity.
    val context = LocalContext.current
    // A single host for every snackbar on this screen, so messages from all sources queue behind
    // one another instead of stacking.
    val snackbarHostState = remember { SnackbarHostState() }
    // This scope belongs to MainScreen rather than to any destination, so snackbars launched from
    // a destination's callback keep running after that destination is left.
    val scope = rememberCoroutineScope()
    // Listen to global UiEvents for messages and surface them via Snackbar
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the current snackbar is dismissed, so collecting here
        // handles messages one at a time, in the order they are emitted.
        UiEvents.messages.collect { message ->
            snackbarHostState.showSnackbar(message.text)
        }
    }
    // cart shared repository and view model
    val appContext = context.applicationContext
    // Uses the application context so the repository does not keep a reference to the activity.
    val cartRepo = remember { CartRepository(appContext) }
    // Called outside the NavHost, so this view model belongs to the screen's owner, not to a back
    // stack entry. Shop quick-add, product details, product list and cart therefore all see the
    // same instance.
    val cartViewModel: CartViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // The factory ignores modelClass and always builds a CartViewModel, so the cast is
        // unchecked and matches only because this call site asks for that type.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The factory runs only when the owner has no CartViewModel yet. A cartRepo remembered
            // after a configuration change is not passed into the existing view model.
            return CartViewModel(cartRepo) as T
        }
    })

    // load cart items and keep the cart badge count in sync
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the cart is loaded once each time MainScreen enters composition, not
        // on every recomposition.
        cartViewModel.load()
    }
    // Collected here, outside any destination, so the badge keeps updating while the cart screen
    // is not shown.
    val cartItems by cartViewModel.items.collectAsState()
    // Re-runs whenever a new list is emitted. The badge shows the number of list entries, not a
    // sum of anything inside them, so two entries give 2 whatever they contain.
    LaunchedEffect(cartItems) {
        CartCounter.setCount(cartItems.size)
    }

    // Orders view model shared with the orders screens
    val orderRepository = remember { OrderRepository(RetrofitClient.api) }
    // Owner-scoped like the cart view model, so the orders list keeps its state across navigation
    // between order screens.
    val ordersViewModel: OrdersViewModel = viewModel(
        factory = OrdersViewModel.OrdersViewModelFactory(orderRepository)
    )

    // navigation controller and bottom bar visibility
    val navController = rememberNavController()
    // Observed as state, so the bottom bar, its selected tab and the back handler all recompose
    // when navigation changes.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is the destination's route pattern with its argument placeholders, not the filled-in
    // path. That is why it compares equal to MainRoute.X.route for routes that take arguments,
    // such as product details. It is null before the graph has a current entry.
    val currentRoute = navBackStackEntry?.destination?.route
    // server monitor (global)
    val serverMonitor = remember { ServerMonitor(serverUrl("https://api.shop.example/natel/ping.php")) }
    // Starts from whatever initial value the monitor's flow holds, and drives both the
    // connection-lost effect below and nothing else on this screen.
    val serverUp by serverMonitor.serverUp.collectAsState()
    // Given the effect's coroutine scope, so the monitor's work is cancelled when MainScreen
    // leaves composition.
    LaunchedEffect(Unit) { serverMonitor.start(this) }
    DisposableEffect(Unit) {
        // Runs when MainScreen leaves composition, so the monitor is told to stop as well as
        // having its scope cancelled.
        onDispose { serverMonitor.stop() }
    }
    // routes on which the bottom bar is shown
    val bottomBarRoutes = listOf(
        MainRoute.Shop.route,
        MainRoute.Cart.route,
        MainRoute.Support.route,
        MainRoute.Profile.route,
        MainRoute.ProductDetails.route,
        MainRoute.ProductList.route,
        MainRoute.Categories.route
    )

    // safe currentRoute for components that require a non-null String
    val safeRoute = currentRoute ?: MainRoute.Shop.route

    // UI state for dialogs
    var showExitDialog by remember { mutableStateOf(false) }
    // Opened from the top bar's notifications action. The dialog itself is drawn after the
    // Scaffold so it sits above all of it.
    var showSocialDialog by remember { mutableStateOf(false) }

    // The bottom bar and dialogs are drawn in the Box over the content rather than in the
    // Scaffold's bottomBar slot. That is why the snackbar host has to reserve bottom space by
    // hand.
    Scaffold(
        snackbarHost = {
            // Reserve space for the bottom bar + some padding so snackbar doesn't overlap it.
            ProSnackbarHost(hostState = snackbarHostState, bottomPadding = 110.dp)
        },
        containerColor = Color.White
    ) { padding ->
        // root content
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // main column containing top area and central content (no padding inset so top bar goes edge-to-edge)
            Column(
                modifier = Modifier.fillMaxSize(),
                // no outer padding so the top bar can span the full width of the Scaffold content
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Top bar
                MainTopBar(
                    context = context,
                    onSettingClick = {
                        navController.navigate(MainRoute.Setting.route) { launchSingleTop = true }
                    },
                    onNotificationsClick = { showSocialDialog = true }
                )

                // Center: NavHost with the app's destinations
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Owns the back stack. Every destination below must have its route registered
                    // here before any navigate call to it, or navigation throws.
                    NavHost(
                        navController = navController,
                        startDestination = MainRoute.Shop.route,
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // Every navigate call from this screen uses launchSingleTop, so tapping
                        // the same target twice while it is on top does not push a duplicate
                        // entry.
                        composable(MainRoute.Shop.route) {
                            // The view model requested inside a destination is scoped to that back
                            // stack entry, so a new one, with a new ShopRepository, is built when
                            // the shop entry is recreated.
                            ShopScreen(
                                viewModel = viewModel(factory = object : ViewModelProvider.Factory {
                                    // As above, the factory always builds a ShopViewModel whatever
                                    // modelClass is, so the cast holds only because ShopScreen's
                                    // parameter asks for that type.
                                    @Suppress("UNCHECKED_CAST")
                                    override fun <T : ViewModel> create(modelClass: Class<T>): T = ShopViewModel(ShopRepository()) as T
                                }),
                                onCategoryClick = { catId -> navController.navigate(MainRoute.ProductList.create("category", catId)) { launchSingleTop = true } },
                                onProductClick = { id -> navController.navigate(MainRoute.ProductDetails.create(id)) { launchSingleTop = true } },
                                onSeeAllClick = { type, id -> navController.navigate(MainRoute.ProductList.create(type, id)) { launchSingleTop = true } },
                                onSeeAllCategories = { navController.navigate(MainRoute.Categories.route) { launchSingleTop = true } },
                                onQuickAdd = { product ->
                                    cartViewModel.add(product, 0)
                                    scope.launch { snackbarHostState.showSnackbar("${product.title} به سبد خرید اضافه شد") }
                                }
                            )
                        }

                        // Gets the shared cart view model, so items added from shop or product
                        // screens appear here without reloading.
                        composable(MainRoute.Cart.route) {
                            // CartRoute returns something that is invoked with this destination's
                            // scope and back stack entry.
                            CartRoute(cartViewModel = cartViewModel, navController = navController)(this, it)
                        }

                        // Takes no parameters, so it gets no navigation or shared state from this
                        // screen.
                        composable(MainRoute.Support.route) {
                            SupportScreen()
                        }

                        // Also reached from the bottom bar's profile tab.
                        composable(MainRoute.Profile.route) {
                            // On logout the session is cleared before the login activity starts.
                            // If the context is not a ComponentActivity, the finish call does
                            // nothing and this screen stays in the task below login.
                            ProfileScreen(
                                onEditProfile = { navController.navigate(MainRoute.EditProfile.route) { launchSingleTop = true } },
                                onOrdersClick = { navController.navigate(MainRoute.OrdersList.route) { launchSingleTop = true } },
                                onAddressesClick = { navController.navigate(MainRoute.Addresses.route) { launchSingleTop = true } },
                                onLogout = {
                                    UserSession.clear(context)
                                    context.startActivity(Intent(context, LoginActivity::class.java))
                                    (context as? ComponentActivity)?.finish()
                                }
                            )
                        }

                        // Reached only from the top bar. It is not in bottomBarRoutes, so the
                        // bottom bar is hidden here.
                        composable(MainRoute.Setting.route) {
                            SettingsScreen()
                        }

                        // Edit profile screen
                        composable(MainRoute.EditProfile.route) {
                            // Popping returns to whatever entry opened the editor, normally
                            // Profile.
                            EditProfileScreen(onBack = { navController.popBackStack() })
                        }

                        // ProductDetails route (id: long)
                        composable(
                            route = MainRoute.ProductDetails.route,
                            arguments = listOf(navArgument("id") { type = NavType.LongType })
                        ) {
                            // A missing id argument falls back to 0L, so the screen is given
                            // product 0 rather than failing.
                            ProductDetailsScreen(
                                productId = it.arguments?.getLong("id") ?: 0L,
                                onBack = { navController.popBackStack() },
                                viewModel = viewModel(factory = object : ViewModelProvider.Factory {
                                    // Scoped to this back stack entry, so each product details
                                    // entry gets its own view model and repository.
                                    @Suppress("UNCHECKED_CAST")
                                    override fun <T : ViewModel> create(modelClass: Class<T>): T = ProductDetailsViewModel(ShopRepository()) as T
                                }),
                                onAddToCart = { product, qty -> cartViewModel.add(product, qty) }
                            )
                        }

                        // ProductList route (type: string; id: long)
                        composable(
                            route = MainRoute.ProductList.route,
                            arguments = listOf(
                                navArgument("type") { type = NavType.StringType },
                                navArgument("id") { type = NavType.LongType }
                            )
                        ) {
                            // Shares the owner-scoped cart view model, the MainScreen coroutine
                            // scope and the snackbar host, so add-to-cart confirmations from the
                            // list behave like the shop's quick add.
                            with(ProductListDestination(navController = navController, cartViewModel = cartViewModel, scope = scope, snackbarHostState = snackbarHostState)) { Content(it) }
                        }

                        // Categories route
                        composable(MainRoute.Categories.route) {
                            // Only the navigation controller is passed in, so categories share no
                            // view model with the rest of the screen.
                            CategoriesRoute(navController = navController)(this, it)
                        }

                        // Addresses route
                        composable(MainRoute.Addresses.route) {
                            // Reached from the profile screen.
                            AddressesRoute(navController = navController)(this, it)
                        }

                        // Orders list route
                        composable(MainRoute.OrdersList.route) {
                            // Gets the owner-scoped ordersViewModel, so returning to the list does
                            // not refetch through a new view model.
                            OrdersListRoute(ordersViewModel = ordersViewModel, navController = navController)(this, it)
                        }

                        // Order detail route with orderId argument
                        composable(
                            route = MainRoute.OrderDetail.route,
                            arguments = listOf(navArgument("orderId") { type = NavType.LongType })
                        ) {
                            // Gets the repository rather than the shared view model, so each
                            // detail entry fetches its own order using the orderId argument.
                            OrderDetailRoute(navController = navController, orderRepository = orderRepository)(this, it)
                        }
                    }
                    // BackHandler: pop details, finish on the shop root, otherwise return to the shop
                    // (composed after the NavHost, so it is registered later and takes back before the NavHost's own)
                    BackHandler {
                        // Matches on route patterns. A null route falls into the else branch.
                        when (currentRoute) {
                            // Product details simply pops, returning to whichever list, shop or
                            // category screen opened it.
                            MainRoute.ProductDetails.route -> navController.popBackStack()
                            // On the shop root the activity is finished directly, without the exit
                            // dialog that the bottom bar's exit button shows.
                            MainRoute.Shop.route -> {
                                (context as? ComponentActivity)?.finish()
                            }
                            else -> navController.navigate(MainRoute.Shop.route) {
                                // Removes everything above the existing shop entry. For example, a
                                // Shop → Cart → Profile stack becomes just Shop, instead of
                                // stepping back to Cart.
                                popUpTo(MainRoute.Shop.route) { inclusive = false }
                                // Keeps the retained shop entry instead of pushing a second one on
                                // top of it.
                                launchSingleTop = true
                            }
                        }
                    }
                } // end center column
            } // end main column

            // server-down handling: show the snackbar once each time the server goes down; it is
            // dismissed when the server is back
            LaunchedEffect(serverUp) {
                // The block runs in the effect's coroutine, which is cancelled when serverUp
                // changes. Whatever it suspends on ends when the server comes back, and it starts
                // again on the next true-to-false change.
                if (!serverUp) ConnectionLostSnackbar(snackbarHostState)(this)
            }

            // Bottom navigation bar
            if (currentRoute in bottomBarRoutes) {
                // Drawn in the Box over the NavHost rather than below it, so destinations are not
                // shrunk by it. The 110 dp snackbar padding is what keeps snackbars above it.
                // safeRoute lets the bar treat a null route as the shop tab.
                MainBottomBar(
                    currentRoute = safeRoute,
                    onShopClick = {
                        navController.navigate(MainRoute.Shop.route) {
                            // Prevents a second shop entry when the shop is already on top.
                            launchSingleTop = true
                            // Clears any tabs or details stacked above the shop, so switching back
                            // to the shop always starts from a single shop entry.
                            popUpTo(MainRoute.Shop.route) { inclusive = false }
                        }
                    },
                    onCartClick = { navController.navigate(MainRoute.Cart.route) { launchSingleTop = true } },
                    onSupportClick = { navController.navigate(MainRoute.Support.route) { launchSingleTop = true } },
                    onProfileClick = { navController.navigate(MainRoute.Profile.route) { launchSingleTop = true } },
                    onExitClick = { showExitDialog = true },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp)
                        .padding(vertical = 12.dp)
                        .navigationBarsPadding()
                )
            }

            // Only the bottom bar's exit button sets this flag. Confirming finishes the activity,
            // and dismissing just clears the flag.
            if (showExitDialog) {
                // Drawn last inside the Box, so it sits above the navigation content and the
                // bottom bar.
                ExitConfirmationDialog(
                    onConfirm = { (context as? ComponentActivity)?.finish() },
                    onDismiss = { showExitDialog = false }
                )
            }
        }
    }
    // Placed outside the Scaffold, so it draws above the top bar, the navigation content and any
    // snackbar.
    if (showSocialDialog) {
        // Each pair holds a label shown in the dialog and the address it opens.
        val links = listOf(
            "اینستاگرام" to "https://www.instagram.com/yourpage",
            "تلگرام" to "https://t.me/yourchannel",
            "واتساپ" to "https://wa.me/989xxxxxxxxx"
        )
        // The trailing lambda is the dismiss callback, which only clears the flag.
        SocialDialog("ما را در شبکه‌های اجتماعی دنبال کنید", links) { showSocialDialog = false }
    }
}
