/*
 * Fetches shop data through RetrofitClient.api and turns any non-ok status into an exception.
 * getProductById reuses loadHomeData, so each lookup makes a fresh home request and searches only
 * the products shown on the home screen.
 */
package ir.priredor.natel.shop.data.repository

import ir.priredor.natel.cart.data.model.Product
import ir.priredor.natel.shop.data.model.ProductListData
import ir.priredor.natel.shop.data.model.ShopHomeData
import ir.priredor.natel.splash.data.remote.RetrofitClient

class ShopRepository {

    suspend fun loadHomeData(): ShopHomeData {
        val res = RetrofitClient.api.shopHome()
        // Any status other than exactly "ok" fails; a null message falls back to a fixed text.
        if (res.status != "ok") {
            throw Exception(res.message ?: "خطا در دریافت اطلاعات فروشگاه")
        }
        // An ok response without data yields empty lists instead of null.
        return res.data ?: ShopHomeData(
            bannerUrls = emptyList(),
            categories = emptyList(),
            amazingOffers = emptyList(),
            bestSellers = emptyList(),
            sections = emptyList(),
            newestProducts = emptyList()
        )
    }

    suspend fun getProductById(id: Long): Product? {
        val home = loadHomeData()
        val allProducts = mutableListOf<Product>()
        allProducts.addAll(home.amazingOffers)
        allProducts.addAll(home.bestSellers)
        allProducts.addAll(home.newestProducts)
        home.sections.forEach { section -> allProducts.addAll(section.products) }
        // Returns the first match in the order offers, best sellers, newest, then sections; null
        // if the id is absent.
        return allProducts.find { it.id == id }
    }

    suspend fun loadProductList(
        page: Int = 1,
        pageSize: Int = 20,
        categoryId: Long? = null,
        q: String? = null,
        onlyDiscount: Boolean = false,
        sort: String? = null
    ): ProductListData {
        // The onlyDiscount flag is sent as 1 or 0.
        val res = RetrofitClient.api.productList(page, pageSize, categoryId, q, if (onlyDiscount) 1 else 0, sort)
        if (res.status != "ok") {
            throw Exception(res.message ?: "خطا در دریافت لیست محصولات")
        }
        return res.data ?: ProductListData()
    }
}
