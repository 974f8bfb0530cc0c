/*
 * Binds the caller's query MutableState to a ShopSearchBar, showing its value and writing each
 * edit back into the same state.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import ir.priredor.natel.shop.ui.component.ShopSearchBar

/** مدیریت ShopSearchBar داخل LazyColumn */
internal class ShopSearchBarItem(
    private val query: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        ShopSearchBar(
            query = query.value,
            onQueryChange = remember { { it: String -> query.value = it } },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
