/*
 * Each main-screen destination is a single object that holds its navigation route string, so the
 * whole app uses one spelling for each screen.
 */
package ir.priredor.natel.main.navigation

sealed class MainRoute(val route: String) {
    object Categories : MainRoute("categories")
    object Shop : MainRoute("shop")
    object Cart : MainRoute("cart")
    object Profile : MainRoute("profile")
    object OrdersList : MainRoute("orders_list")


    object Support : MainRoute("support")

    object Setting : MainRoute("setting")

    object Addresses : MainRoute("addresses")

    object EditProfile : MainRoute("edit_profile")


    // Routes with arguments; create() builds the concrete path
    object ProductList : MainRoute("product_list/{type}/{id}") {
        /**
         * Fills both placeholders in order: for example, type "brand" and id 5 give
         * "product_list/brand/5".
         */
        fun create(type: String, id: Long) = "product_list/$type/$id"
    }

    object ProductDetails : MainRoute("product_details/{id}") {
        fun create(id: Long) = "product_details/$id"
    }

    object OrderDetail : MainRoute("order_detail/{orderId}") {
        /**
         * Only the orderId placeholder is replaced, so create(7) returns "order_detail/7".
         */
        fun create(orderId: Long) = "order_detail/$orderId"
    }
}
