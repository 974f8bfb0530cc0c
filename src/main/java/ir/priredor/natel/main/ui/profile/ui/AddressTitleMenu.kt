/*
 * Fills a dropdown menu with one item per address title; choosing an item writes that title's id
 * into the caller-owned selection state and closes the menu by setting the caller's expanded flag
 * to false.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import androidx.compose.ui.unit.sp

@Composable
internal fun AddressTitleMenu(
    titles: List<AddressTitleDto>,
    selectedTitleId: MutableState<Long?>,
    expanded: MutableState<Boolean>
) {
    // An empty list gives a menu with no items.
    titles.forEach { dto ->
        DropdownMenuItem(
            text = { Text(dto.title, fontFamily = iranSansFontNormal, fontSize = 12.sp) },
            onClick = {
                selectedTitleId.value = dto.id
                expanded.value = false
            }
        )
    }
}
