/*
 * Holds the shop home screen content: banners, categories and several product lists, including the
 * products of each section.
 */
package ir.priredor.natel.shop.data.model

import ir.priredor.natel.cart.data.model.Product

data class ShopHomeData(
    val bannerUrls: List<String>,
    val categories: List<CategoryItem>,
    val amazingOffers: List<Product>,
    val bestSellers: List<Product>,

    val sections: List<ProductSection>,
    val newestProducts: List<Product>
)
