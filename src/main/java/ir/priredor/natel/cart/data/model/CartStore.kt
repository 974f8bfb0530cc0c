/*
 * Keeps the cart as one JSON string in private shared preferences: load reads it, save overwrites
 * it and clear removes it. save also updates CartCounter with the item count, while clear leaves
 * CartCounter unchanged.
 */
package ir.priredor.natel.cart.data.model

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.priredor.natel.main.ui.bottombar.CartCounter

object CartStore {
    private const val PREFS = "APP_PREFS"
    private const val KEY_CART = "CART_ITEMS"

    private val gson = Gson()

    fun load(context: Context): List<CartItem> {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val json = p.getString(KEY_CART, null) ?: return emptyList()

        return try {
            val type = object : TypeToken<List<CartItem>>() {}.type
            // A failed parse or a null result both give an empty cart instead of an error.
            gson.fromJson<List<CartItem>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun save(context: Context, items: List<CartItem>) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        p.edit()
            .putString(KEY_CART, gson.toJson(items))
            .apply()

        // The count is the number of lines, not the sum of quantities.
        CartCounter.setCount(items.size)       // بج
    }

    fun clear(context: Context) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        p.edit().remove(KEY_CART).apply()
    }
}
