/*
 * Shows a centered gray no-results message that includes the current search query, as one
 * lazy-list item.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ir.priredor.natel.iranSansFontNormal

/** مدیریت متن نتیجه جستجو */
internal class ShopSearchResultText(
    private val query: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading query.value during composition subscribes this item to the state. It recomposes
        // with the new text whenever that shared state changes, for example through edits in
        // ShopSearchBarItem when both hold the same state.
        Text(
            // ✅ پیام نتیجه
            text = "نتیجه‌ای برای «${query.value}» پیدا نشد",
            fontFamily = iranSansFontNormal,
            color = Color.Gray,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        )
    }
}
