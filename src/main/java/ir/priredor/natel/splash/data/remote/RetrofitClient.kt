/*
 * Builds one shared ApiService the first time the object is accessed, using a default OkHttpClient
 * with no interceptors, Gson for JSON, and the base URL returned by serverUrl.
 */
package ir.priredor.natel.splash.data.remote

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    // کلاینت ساده بدون لاگ
    private val client = OkHttpClient.Builder().build()

    val api: ApiService = Retrofit.Builder()
        .baseUrl(serverUrl("https://api.shop.example/natel/"))
        .client(client)                       // ← مهم: همین client
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
