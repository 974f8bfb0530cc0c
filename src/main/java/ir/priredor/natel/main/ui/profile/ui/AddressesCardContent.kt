/*
 * Renders a profile screen's address section: a lazy list of AddressCard rows while loading or
 * once addresses exist, otherwise a centered empty-state icon and message. The caller's mutable
 * states are passed unchanged to every AddressCard, so anything written to them triggers a
 * recomposition here.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

import kotlinx.coroutines.CoroutineScope

/**
 * As a ColumnScope extension this can only be called inside a Column, and its fillMaxSize children
 * take the space that Column gives them.
 */
@Composable
internal fun ColumnScope.AddressesCardContent(
    scope: CoroutineScope,
    repo: ProfileRepository,
    phone: String,
    loading: MutableState<Boolean>,
    addresses: MutableState<List<CustomerAddressDto>>,
    brown: Color,
    editing: MutableState<CustomerAddressDto?>,
    showUpsertDialog: MutableState<Boolean>,
    error: MutableState<String?>,
    titles: MutableState<List<AddressTitleDto>>
) {
    // Loading takes precedence, so an empty list that is still loading shows a list holding only
    // the trailing spacer rather than the empty-state message.
    if (loading.value || addresses.value.isNotEmpty()) {
        LazyColumn(
            contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // Keying by id keeps each card's composition state attached to its address when the
            // list changes; Compose rejects duplicate keys, so ids must be unique within the list.
            items(addresses.value, key = { it.id }) { address ->
                AddressCard(
                    address,
                    brown,
                    scope,
                    repo,
                    phone,
                    editing,
                    showUpsertDialog,
                    loading,
                    error,
                    titles,
                    addresses
                )
            }
            // With the 10 dp item spacing and the 24 dp bottom padding, this leaves 10 + 8 + 24 =
            // 42 dp below the last card.
            item {
                Spacer(Modifier.height(8.dp))
            }
        }
    } else {
        // Empty UI
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it and read only the texts below.
                Icon(
                    imageVector = Icons.Filled.LocationOff,
                    contentDescription = null,
                    tint = Color(0xFF999999),
                    modifier = Modifier.size(40.dp)
                )
                Spacer(Modifier.height(8.dp))
                // This bold title and the lighter hint below are fixed strings rather than string
                // resources.
                Text(
                    "هنوز آدرسی ثبت نشده",
                    fontFamily = iranSansFontBold,
                    fontSize = 13.sp,
                    color = Color(0xFF444444)
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "برای ثبت آدرس جدید روی «جدید» بزن.",
                    fontFamily = iranSansFontNormal,
                    fontSize = 12.sp,
                    color = Color(0xFF777777)
                )
            }
        }
    }
}
