/*
 * Shows the signed-in customer's saved addresses and lets them add, edit and delete entries
 * through ProfileRepository. AddressesScreen owns all screen state: the loading flag, error text,
 * titles, addresses and the dialog flags. It fills that state with reload when it first runs for a
 * non-blank phone. Adding and editing go through AddressUpsertDialog, which only builds a
 * CustomerAddressUpsertRequest and returns it through onSave; the screen then sends it, closes the
 * dialog and reloads on success. Deleting calls the repository directly and then reloads the same
 * way, so after a successful change the list is refetched rather than patched locally.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddLocationAlt
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import ir.priredor.natel.R
import ir.priredor.natel.main.ui.profile.data.AddressTitleDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDeleteRequest
import ir.priredor.natel.main.ui.profile.data.CustomerAddressDto
import ir.priredor.natel.main.ui.profile.data.CustomerAddressUpsertRequest
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.splash.utils.UserSession

import kotlinx.coroutines.launch

/**
 * Holds every piece of state for the address list and passes setter lambdas into reload, so reload
 * can update this screen without knowing about Compose. Three places trigger a reload: the first
 * composition with a phone, a successful delete and a successful save. All network work runs in
 * coroutines launched from here, and each one writes back into the same state variables.
 */
@Composable
fun AddressesScreen(
    onBack: () -> Unit
) {
    // The context is needed only to read the stored phone from UserSession.
    val context = LocalContext.current
    // The repository is remembered so that one instance survives recompositions instead of a new
    // one being built on each frame.
    val repo = remember { ProfileRepository() }
    // Coroutines from this scope are tied to the composition, so delete and save calls still in
    // flight are cancelled if the screen leaves the composition.
    val scope = rememberCoroutineScope()

    // Read again on every recomposition. orEmpty turns a missing phone into a blank string, which
    // the isBlank checks below treat as a reason to skip loading and deleting.
    val phone = UserSession.getPhone(context).orEmpty()

    val bg = Color.White
    // The same brown fills the add button and is passed to each AddressRow, so the accent colour
    // stays consistent across the screen.
    val brown = Color(0xFF6D4C41)

    // This flag is true while reload or a delete is running. Saves never set it, so no progress
    // card appears during an add or an update.
    var loading: Boolean by remember { mutableStateOf(false) }
    // Holds the message shown in the red card; a null value hides the card. reload and delete
    // clear it before they start.
    var error: String? by remember { mutableStateOf<String?>(null) }

    // Titles serve two purposes: they label each address through title_id and they fill the
    // dropdown in the dialog. They stay empty if the titles request fails.
    var titles: List<AddressTitleDto> by remember { mutableStateOf(emptyList()) }
    var addresses: List<CustomerAddressDto> by remember { mutableStateOf(emptyList()) }

    // These two values are read together. When editing is null, the dialog opens in add mode. When
    // editing holds an address, the dialog is prefilled from it and its id goes into the request,
    // which makes the save an update.
    var showUpsertDialog: Boolean by remember { mutableStateOf(false) }
    var editing: CustomerAddressDto? by remember { mutableStateOf(null) }

    // initial load
    LaunchedEffect(phone) {
        // If the phone is blank, no request is sent and the list stays empty. Because the effect
        // is keyed on phone, it runs again if the stored phone changes.
        if (phone.isBlank()) return@LaunchedEffect
        // The lambdas write straight into this screen's state, so reload's progress and results
        // show up here as they happen.
        reload(repo, phone, onLoading = { loading = it }, onError = { error = it }, onTitles = { titles = it }, onAddresses = { addresses = it })
    }

    // Forces right-to-left layout, so start and end paddings and Alignment.Start resolve to the
    // right-hand side for the Persian text.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(bg)
                .padding(bottom = 140.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 14.dp),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = Color(0xFF111827))
                    }
                    Column(modifier = Modifier.padding(start = 10.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(painterResource(R.drawable.adress),
                                contentDescription = "Addresses",
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .size(30.dp))
                            Text("آدرس ها", fontWeight = FontWeight.ExtraBold, color = Color(0xFF111827))
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "مدیریت آدرس‌های ثبت‌شده شما",
                            color = Color(0xFF6B7280),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // The weighted spacer takes up all the free width in the header row and pushes
                    // the add button to the end edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // editing is cleared before the dialog is shown, so an address that was edited
                    // earlier cannot prefill a new add.
                    Button(
                        onClick = {
                            editing = null
                            showUpsertDialog = true
                        },
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = brown),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                        elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp)
                    ) {
                        Icon(Icons.Filled.AddLocationAlt, contentDescription = "Add", tint = Color.White)
                        Spacer(modifier = Modifier.padding(start = 8.dp))
                        Text("افزودن", color = Color.White, fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // The progress card appears for any reload or delete and stacks above the error card
            // when both are present.
            if (loading) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(16.dp)
                ) {
                    Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.padding(start = 10.dp))
                        Text("در حال دریافت...", color = Color(0xFF6B7280))
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
            }

            // The card is shown whenever a message is set, even while loading. A later reload or
            // delete clears it.
            error?.let { message ->
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE))
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
                        Text(text = message, color = Color(0xFFB91C1C), fontWeight = FontWeight.SemiBold)
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
            }

            // weight(1f) gives the list card all the height left after the header, the loading
            // card and the error card.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .weight(1f),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(14.dp)
                ) {

                    // The empty-state text appears only when nothing is loading. During the first
                    // fetch the card stays blank instead of briefly claiming that there are no
                    // addresses.
                    if (addresses.isEmpty() && !loading) {
                        Text("آدرسی ثبت نشده", color = Color(0xFF111827), fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(6.dp))
                        Text("برای افزودن آدرس از دکمه «افزودن» استفاده کنید.", color = Color(0xFF6B7280), fontSize = 12.sp)
                    } else {
                        // Each address is looked up against titles by title_id. If no title
                        // matches, for example because the titles failed to load, a fixed fallback
                        // label is used.
                        addresses.forEachIndexed { index, a ->
                            val titleText = titles.firstOrNull { it.id == a.title_id }?.title ?: "آدرس"
                            // A null is_default is treated as 0, so only an explicit 1 marks a row
                            // as the default. The edit callback reuses the same dialog path as the
                            // add button, but with this address set as editing.
                            AddressRow(
                                title = titleText,
                                address = a.full_address,
                                receiver = a.receiver_name,
                                mobile = a.receiver_mobile,
                                city = a.city,
                                province = a.province,
                                postalCode = a.postal_code,
                                latitude = a.latitude,
                                longitude = a.longitude,
                                isDefault = (a.is_default ?: 0) == 1,
                                brown = brown,
                                onEdit = {
                                    editing = a
                                    showUpsertDialog = true
                                },
                                onDelete = {
                                    if (phone.isBlank()) return@AddressRow
                                    loading = true
                                    error = null
                                    scope.launch {
                                        // A delete that fails sets the message and clears loading
                                        // itself. A delete that succeeds hands off to reload,
                                        // which sets loading back to false when it finishes. The
                                        // early return above leaves the handler without changing
                                        // any state when the phone is blank.
                                        repo.deleteAddress(CustomerAddressDeleteRequest(phone, a.id)).fold(
                                            onSuccess = {
                                                reload(repo, phone, onLoading = { loading = it }, onError = { error = it }, onTitles = { titles = it }, onAddresses = { addresses = it })
                                            },
                                            onFailure = { error = it.message ?: "خطا در حذف آدرس"; loading = false }
                                        )
                                    }
                                }
                            )

                            // Separators go only between rows. For example, three addresses give
                            // two dividers, and a single address gives none.
                            if (index != addresses.lastIndex) {
                                Spacer(modifier = Modifier.height(10.dp))
                                HorizontalDivider(color = Color(0xFFE5E7EB))
                                Spacer(modifier = Modifier.height(10.dp))
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }

        // The dialog is in the composition only while this flag is true. Closing it throws away
        // its remembered fields, so each time it opens it starts again from the current editing
        // value.
        if (showUpsertDialog) {
            AddressUpsertDialog(
                titles = titles,
                initial = editing,
                phone = phone,
                onDismiss = { showUpsertDialog = false },
                onSave = { req ->
                    scope.launch {
                        // A missing id means the address has never been saved, so add is used; an
                        // id means update. That id comes from editing through the dialog.
                        val result = if (req.id == null) repo.addAddress(req) else repo.updateAddress(req)
                        // On success the dialog is closed and editing is cleared before the
                        // reload. On failure only the error is set: the dialog stays open with the
                        // user's input, and the message appears in the screen's error card.
                        result.fold(
                            onSuccess = {
                                showUpsertDialog = false
                                editing = null
                                reload(repo, phone, onLoading = { loading = it }, onError = { error = it }, onTitles = { titles = it }, onAddresses = { addresses = it })
                            },
                            onFailure = { e ->
                                error = e.message ?: "خطا در ثبت آدرس"
                            }
                        )
                    }
                }
            )
        }
    }
}

/**
 * A form for one address that never talks to the repository. It returns a finished request through
 * onSave and leaves closing to the caller, which closes it only after a successful save.
 */
@Composable
private fun AddressUpsertDialog(
    titles: List<AddressTitleDto>,
    initial: CustomerAddressDto?,
    phone: String,
    onDismiss: () -> Unit,
    onSave: (CustomerAddressUpsertRequest) -> Unit
) {
    val brown = Color(0xFF6D4C41)

    // An existing address keeps its title. A new one defaults to the first title, or to null if
    // titles are empty, in which case the button shows a placeholder until the user picks one.
    var titleId: Long? by remember { mutableStateOf(initial?.title_id ?: titles.firstOrNull()?.id) }
    // Each field is copied once from initial when the dialog enters the composition. remember has
    // no key, so later changes to initial are not picked up while the dialog stays open.
    var receiverName: String by remember { mutableStateOf(initial?.receiver_name ?: "") }
    var receiverMobile: String by remember { mutableStateOf(initial?.receiver_mobile ?: "") }
    var province: String by remember { mutableStateOf(initial?.province ?: "") }
    var city: String by remember { mutableStateOf(initial?.city ?: "") }
    var postalCode: String by remember { mutableStateOf(initial?.postal_code ?: "") }
    var fullAddress: String by remember { mutableStateOf(initial?.full_address ?: "") }
    var isDefault: Boolean by remember { mutableStateOf((initial?.is_default ?: 0) == 1) }

    // Controls whether the title dropdown is open. Choosing an item or dismissing the menu closes
    // it again.
    var expanded: Boolean by remember { mutableStateOf(false) }

    // This text is worked out again on every recomposition, so it follows titleId as soon as a
    // title is picked.
    val selectedTitleText = titles.firstOrNull { it.id == titleId }?.title ?: "انتخاب عنوان"

    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = Color(0xFFDDDDDD),
        unfocusedBorderColor = Color(0xFFEAEAEA),
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White
    )

    // With usePlatformDefaultWidth turned off, the card's own fillMaxWidth and 16dp padding set
    // the dialog width instead of the platform default.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // The heading changes with the mode, matching the add-or-update choice the screen
                // makes from the request id.
                Text(
                    text = if (initial == null) "افزودن آدرس" else "ویرایش آدرس",
                    fontWeight = FontWeight.ExtraBold,
                    color = Color(0xFF111827),
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.height(12.dp))

                // عنوان (لیست)
                Box {
                    // The Box lets the DropdownMenu anchor to this full-width button.
                    OutlinedButton(
                        onClick = { expanded = true },
                        shape = RoundedCornerShape(16.dp),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(selectedTitleText)
                        Spacer(modifier = Modifier.width(6.dp))
                        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
                    }
                    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                        titles.forEach { t ->
                            DropdownMenuItem(
                                text = { Text(t.title) },
                                onClick = {
                                    titleId = t.id
                                    expanded = false
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
                OutlinedTextField(
                    value = receiverName,
                    onValueChange = { receiverName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("گیرنده") },
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                    colors = fieldColors
                )

                Spacer(modifier = Modifier.height(10.dp))
                // Non-digits are stripped before the cap is applied. For example, typing
                // "0912-345-67890" becomes "09123456789": the dashes are dropped and only the
                // first 11 digits are kept.
                OutlinedTextField(
                    value = receiverMobile,
                    onValueChange = { receiverMobile = it.filter(Char::isDigit).take(11) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("موبایل گیرنده") },
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                    colors = fieldColors
                )

                Spacer(modifier = Modifier.height(10.dp))
                OutlinedTextField(
                    value = city,
                    onValueChange = { city = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("شهر") },
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                    colors = fieldColors
                )

                Spacer(modifier = Modifier.height(10.dp))
                OutlinedTextField(
                    value = province,
                    onValueChange = { province = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("استان") },
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                    colors = fieldColors
                )

                Spacer(modifier = Modifier.height(10.dp))
                // This uses the same digit filter, capped at 10. For example, "12345 678901"
                // becomes "1234567890".
                OutlinedTextField(
                    value = postalCode,
                    onValueChange = { postalCode = it.filter(Char::isDigit).take(10) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("کد پستی") },
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                    colors = fieldColors
                )

                Spacer(modifier = Modifier.height(10.dp))
                // This field alone is multi-line, with at least three lines shown, so a long
                // address stays visible.
                OutlinedTextField(
                    value = fullAddress,
                    onValueChange = { fullAddress = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("آدرس کامل") },
                    shape = RoundedCornerShape(16.dp),
                    minLines = 3,
                    colors = fieldColors
                )

                Spacer(modifier = Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = isDefault, onCheckedChange = { isDefault = it })
                    Text("آدرس پیش‌فرض باشد", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
                }

                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Cancel only calls onDismiss, so nothing typed into the form is kept.
                    OutlinedButton(
                        onClick = { onDismiss() },
                        shape = RoundedCornerShape(16.dp),
                        modifier = Modifier
                            .weight(1f)
                            .height(46.dp)
                    ) {
                        Text("انصراف")
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // Text fields are trimmed but otherwise sent as entered. When no title is set,
                    // the title id falls back to the first title and then to 1. Editing keeps the
                    // address's stored coordinates; a new address gets fixed default coordinates,
                    // since the form has no location input. mobile carries the account phone,
                    // while receiverMobile is the typed recipient number.
                    Button(
                        onClick = {
                            val tid = titleId ?: titles.firstOrNull()?.id ?: 1L
                            val req = CustomerAddressUpsertRequest(
                                titleId = tid,
                                receiverName = receiverName.trim(),
                                receiverMobile = receiverMobile.trim(),
                                province = province.trim(),
                                city = city.trim(),
                                postalCode = postalCode.trim(),
                                fullAddress = fullAddress.trim(),
                                latitude = initial?.latitude ?: 35.702721,
                                longitude = initial?.longitude ?: 51.4073037,
                                isDefault = if (isDefault) 1 else 0,
                                id = initial?.id,
                                mobile = phone
                            )
                            onSave(req)
                        },
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = brown),
                        modifier = Modifier
                            .weight(1f)
                            .height(46.dp)
                    ) {
                        Text("ذخیره", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Fetches titles and then addresses one after the other and reports through the callbacks. A
 * failure in either call becomes an error message instead of an exception, and the loading flag is
 * always reset at the end.
 */
internal suspend fun reload(
    repo: ProfileRepository,
    phone: String,
    onLoading: (Boolean) -> Unit,
    onError: (String?) -> Unit,
    onTitles: (List<AddressTitleDto>) -> Unit,
    onAddresses: (List<CustomerAddressDto>) -> Unit
) {
    // Loading is set before any request starts, and the old error is cleared, so a stale message
    // never sits next to fresh data.
    onLoading(true)
    onError(null)

    // On failure the titles callback is not called, so the caller keeps whatever titles it already
    // had. The address request below still runs.
    repo.getAddressTitles().fold(
        onSuccess = { onTitles(it) },
        onFailure = { e ->
            onError(e.message ?: "خطا در دریافت عنوان‌ها")
        }
    )

    // If both calls fail, this message replaces the titles message, so only the address error is
    // shown. The phone must be non-blank; every caller checks this first.
    repo.getAddresses(phone).fold(
        onSuccess = { onAddresses(it) },
        onFailure = { e ->
            onError(e.message ?: "خطا در دریافت آدرس‌ها")
        }
    )

    // This line is reached on both success and failure, because each failure is handled inside
    // fold.
    onLoading(false)
}
