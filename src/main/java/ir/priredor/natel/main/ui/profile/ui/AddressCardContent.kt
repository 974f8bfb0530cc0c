/*
 * Renders one customer address as a card: a header row with a place icon, the title and a chip
 * when the address is the default, then the full address text, then an edit button and a delete
 * button. The card keeps no state of its own and writes only into MutableState objects passed in
 * by the caller. Edit just stores this address in editing and raises showUpsertDialog, so the
 * caller shows the dialog. Delete runs in the caller's CoroutineScope, calls the repository, and
 * on success reloads both the title list and the address list.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDeleteRequest
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of one address card in the address list
@Composable
internal fun ColumnScope.AddressCard(
	dto: CustomerAddressDto,
	brown: Color,
	scope: CoroutineScope,
	repository: ProfileRepository,
	phone: String?,
	editing: MutableState<CustomerAddressDto?>,
	showUpsertDialog: MutableState<Boolean>,
	loading: MutableState<Boolean>,
	error: MutableState<String?>,
	titles: MutableState<List<AddressTitleDto>>,
	addresses: MutableState<List<CustomerAddressDto>>
) {
	Column(Modifier.padding(12.dp)) {
		Row(
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.Start
		) {
			Icon(Icons.Default.Place, contentDescription = null, tint = brown, modifier = Modifier.size(18.dp))
			Spacer(Modifier.width(8.dp))
			// weight(1f) makes the title take the leftover row width, which keeps the chip at the
			// row's end; a null title shows a fixed fallback label.
			Text(
				text = dto.title ?: "بدون عنوان",
				fontFamily = iranSansFontBold,
				fontSize = 13.sp,
				color = Color(0xFF111111),
				textAlign = TextAlign.Right,
				modifier = Modifier.weight(1f)
			)
			// The chip appears only when is_default is exactly 1; any other value, including 0,
			// shows no chip.
			if (dto.is_default == 1) {
				// Default chip
				Surface(
					color = brown,
					shape = RoundedCornerShape(999.dp)
				) {
					Text(
						text = "پیش‌فرض",
						fontFamily = iranSansFontNormal,
						fontSize = 10.sp,
						modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
					)
				}
			}
		}
		Spacer(Modifier.height(8.dp))
		// A null full_address is shown as empty text, so the card keeps its layout.
		Text(
			text = dto.full_address ?: "",
			fontFamily = iranSansFontNormal,
			fontSize = 12.sp,
			color = Color(0xFF333333),
			textAlign = TextAlign.Right
		)
		Spacer(Modifier.height(10.dp))
		// Both buttons use weight(1f), so each gets half of the width left after the 10 dp gap.
		Row(
			modifier = Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.spacedBy(10.dp),
			verticalAlignment = Alignment.Top
		) {
			// Edit button
			OutlinedButton(
				onClick = {
					editing.value = dto
					showUpsertDialog.value = true
				},
				shape = RoundedCornerShape(8.dp),
				colors = ButtonDefaults.outlinedButtonColors(
					contentColor = brown
				),
				modifier = Modifier
					.weight(1f)
					.height(32.dp),
				contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
			) {
				Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(14.dp), tint = brown)
				Spacer(Modifier.width(4.dp))
				Text(text = "ویرایش", fontFamily = iranSansFontBold, fontSize = 11.sp, color = brown)
			}
			// Delete button
			OutlinedButton(
				onClick = {
					scope.launch {
						// Without a phone the delete request cannot be built, so the coroutine
						// ends here and loading is never set.
						if (phone.isNullOrBlank()) return@launch
						// Clearing error first means a message from an earlier failure is not
						// shown once this attempt starts.
						loading.value = true; error.value = null
						// getOrThrow turns a failed Result into an exception, so runCatching sends
						// it to onFailure along with its message.
						runCatching { repository.deleteAddress(CustomerAddressDeleteRequest(phone, dto.id)).getOrThrow() }
							.onSuccess {
								// Each reload has its own runCatching: if one fails, its state
								// keeps the old list while the other still updates, and neither
								// failure is written to error.
								runCatching { repository.getAddressTitles().getOrThrow() }.onSuccess { t -> titles.value = t }
								runCatching { repository.getAddresses(phone).getOrThrow() }.onSuccess { a -> addresses.value = a }
							}
							.onFailure { e -> error.value = e.message }
						// This runs after both success and failure, because runCatching has
						// already caught any delete error.
						loading.value = false
					}
				},
				shape = RoundedCornerShape(8.dp),
				colors = ButtonDefaults.outlinedButtonColors(
					contentColor = Color(0xFFB71C1C)
				),
				modifier = Modifier
					.weight(1f)
					.height(32.dp),
				contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
			) {
				// No tint is set here, so the icon takes the button's red content color.
				Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(14.dp))
				Spacer(Modifier.width(4.dp))
				Text(text = "حذف", fontFamily = iranSansFontBold, fontSize = 11.sp)
			}
		}
	}
}
