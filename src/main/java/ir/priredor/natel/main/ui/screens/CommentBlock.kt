/*
 * Draws one comment card from the CommentUi it holds: the name and date share a header row, and
 * the comment text sits beneath it after a small gap. The card is a padded Column whose Start
 * alignment follows the layout direction, so in a right-to-left layout the children line up on the
 * right.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

class CommentBlock(private val ui: CommentUi) {

    /**
     * The ColumnScope receiver means Content can only be called inside a Column's content lambda,
     * where the card is added as one child.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth plus SpaceBetween pushes the name and the date to opposite edges;
            // without the full width the row would wrap its content and the two texts would sit
            // side by side.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    ui.name,
                    color = Color(0xFF592C12),
                    fontSize = 13.sp,
                    fontFamily = iranSansFontBold
                )
                Text(
                    ui.date,
                    color = Color.Gray,
                    fontSize = 12.sp,
                    fontFamily = iranSansFontNormal
                )
            }
            // Keeps a fixed 6dp gap between the header row and the body text.
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                ui.text,
                color = Color(0xFF333333),
                fontSize = 13.sp,
                fontFamily = iranSansFontNormal
            )
        }
    }
}
