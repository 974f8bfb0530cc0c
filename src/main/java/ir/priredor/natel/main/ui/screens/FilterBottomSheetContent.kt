/*
 * Renders a filter-and-sort panel for a bottom sheet: a discount-only toggle, one radio row per
 * SortType, and an apply button. Both selections live in MutableState objects the caller passes
 * in, so each tap writes straight into them. The caller therefore holds the values across
 * recompositions, not this function. onApply is called only when the apply button is pressed, and
 * it gets a copy of initial carrying the current toggle and sort values.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

// Content of the filter bottom sheet; the selection state is owned by the caller.
@Composable
internal fun ColumnScope.FilterBottomSheetContent(
    initial: FilterState,
    onApply: (FilterState) -> Unit,
    onlyDiscountState: MutableState<Boolean>,
    sortState: MutableState<SortType>
) {

    // These property delegates read and write the caller's state objects directly. Every
    // assignment below recomposes whatever reads them, including this panel.
    var onlyDiscount by onlyDiscountState
    var sort by sortState

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Text(
            text = "فیلتر و مرتب‌سازی",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF592C12),
            fontSize = 15.sp,
            fontFamily = iranSansFontBold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(12.dp))

        // The whole row is clickable, so tapping the label flips the flag just as the checkbox
        // does. Both paths write the same state, so they cannot drift apart.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onlyDiscount = !onlyDiscount }
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "فقط محصولات تخفیف‌دار",
                fontFamily = iranSansFontNormal,
                fontSize = 13.sp,
                modifier = Modifier.padding(start = 8.dp)
            )
            Checkbox(checked = onlyDiscount, onCheckedChange = { onlyDiscount = it })
        }

        Divider(color = Color(0x11000000))

        Spacer(Modifier.height(12.dp))
        Text(
            "مرتب‌سازی", fontFamily = iranSansFontBold,
            fontSize = 13.sp,
            color = Color(0xFF592C12),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Right,
        )
        Spacer(Modifier.height(8.dp))

        // Builds one row per SortType constant, in declaration order. Because sort holds a single
        // value, the equality test marks exactly one radio button as selected at a time.
        SortType.values().forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { sort = option }
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = option.title,
                    fontFamily = iranSansFontNormal,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 8.dp),
                    textAlign = TextAlign.Right,
                )
                // With contentDescription set to null, accessibility services skip this icon.
                Icon(imageVector = Icons.Default.Sort, contentDescription = null, tint = Color.Gray)
                   Spacer(Modifier.width(6.dp))

                RadioButton(
                    selected = sort == option,
                    onClick = { sort = option }
                )

            }
        }
        Spacer(Modifier.height(16.dp))
        // copy replaces only onlyDiscount and sort, so every other field of initial passes through
        // unchanged. The onlyDiscount and sort values inside initial are ignored in favour of the
        // live state.
        Button(
            onClick = { onApply(initial.copy(onlyDiscount = onlyDiscount, sort = sort)) },
                modifier = Modifier
                .fillMaxWidth()
                .height(46.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF592C12))
        ) { Text("اعمال فیلتر", fontSize = 13.sp, fontFamily = iranSansFontBold) }
    }


}
