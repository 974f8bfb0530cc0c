/*
 * Wraps caller-supplied composable content in a full-width, square-cornered white card with a
 * small shadow, and stacks that content from the top-start corner inside a padded column. Callers
 * may pass extra modifiers and replace the default 12 dp inner padding.
 */
package ir.priredor.natel.shop.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
fun SectionCard(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(12.dp),
    content: @Composable () -> Unit
) {
    // fillMaxWidth is chained after the caller's modifier, so the card fills whatever width those
    // earlier modifiers leave it.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Background comes before padding, so the padded margin is painted white as well, matching
        // the card's container colour.
        Column(
            modifier = Modifier
                .background(Color.White)
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}
