/*
 * Builds the account screen: it reads a saved app name and the session phone, fetches or creates
 * the customer record on the server once per phone, and lays out a header card, an account card
 * and two dialogs. Every piece of state is created here as a remembered MutableState holder and
 * passed down by reference to ProfileCardContent and ChangeMobileCardContent. Those children read
 * and write the same objects as this screen, so a write in one place shows up everywhere. For
 * example, setting showChangeMobileDialogState to true in the card opens the dialog built at the
 * bottom of ProfileScreen.
 */
package ir.priredor.natel.main.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.runtime.CompositionLocalProvider
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.CustomerDto
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.main.ui.profile.data.UserProfile
import ir.priredor.natel.main.ui.profile.data.UserProfileStore
import ir.priredor.natel.main.utils.NatelLogoutDialog
import ir.priredor.natel.splash.utils.UserSession

/**
 * All four callbacks default to no-ops, so the screen can be shown without navigation wired in;
 * only onLogout is invoked directly here, the other three are handed to ProfileCardContent.
 */
@Composable
fun ProfileScreen(
    onEditProfile: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onAddressesClick: () -> Unit = {},
    onLogout: () -> Unit = {}
) {
    // Not remembered, so the preference is read again on every recomposition. The elvis fallback
    // covers the nullable return type of getString, which gives the same default as a missing key.
    val context = LocalContext.current
    val appName = context
        .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        .getString("app_name", "ناتل") ?: "ناتل"

    // These colours go to ProfileCardContent; bg is only used for the screen background.
    val brown = Color(0xFF6D4C41)
    val border = Color(0xFFEAEAEA)
    val bg = Color.White
    val softGray = Color(0xFFF3F3F3)

    // Each holder is kept next to its delegated var so the same object can be passed to child
    // composables while this function reads and writes it by plain assignment.
    val showLogoutDialogState = remember { mutableStateOf(false) }
    var showLogoutDialog by showLogoutDialogState
    // A missing phone becomes an empty string, which makes the load effect below return without
    // calling the server.
    val phone = UserSession.getPhone(context).orEmpty()
    // One repository instance survives recompositions and is shared by the initial load and the
    // change-mobile dialog.
    val repo = remember { ProfileRepository() }


    // loadingState and errorState are only written by the load effect here and are passed to
    // ProfileCardContent to display.
    val loadingState = remember { mutableStateOf<Boolean>(false) }
    var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // --- states برای اسم و موبایل سرور ---
    val serverFullNameState = remember { mutableStateOf("") }
    var serverFullName by serverFullNameState
    // remember takes phone only on first composition; later changes to the session phone do not
    // reset it, only a server response or the change-mobile dialog does.
    val serverMobileState = remember { mutableStateOf(phone) } // مقدار اولیه همین phone
    var serverMobile by serverMobileState
    val hasAddressState = remember { mutableStateOf(false) }
    var hasAddress by hasAddressState
    val isProfileCompleteState = remember { mutableStateOf<Boolean>(false) }
    var isProfileComplete by isProfileCompleteState
    // ================= Change Mobile states =================
    val showChangeMobileDialogState = remember { mutableStateOf(false) }
    var showChangeMobileDialog by showChangeMobileDialogState
    val newMobileState = remember { mutableStateOf("") }
    val otpCodeState = remember { mutableStateOf("") }
    val stepVerifyState = remember { mutableStateOf(false) }
    val changeMobileErrorState = remember { mutableStateOf<String?>(null) }
    val changeMobileLoadingState = remember { mutableStateOf<Boolean>(false) }
    // Shared between the account card and the change-mobile dialog; both receive the same holder.
    val pendingActionState = remember { mutableStateOf<String?>(null) }



    // --- لود اطلاعات پروفایل/مشتری از سرور وقتی ProfileScreen باز میشه ---
    LaunchedEffect(phone) {
        // With no phone, nothing is requested: loading stays false, error stays null and the
        // fields keep their initial values.
        if (phone.isBlank()) return@LaunchedEffect

        // Clearing error before the request keeps a message from an earlier phone from staying on
        // screen when the key changes and the effect restarts.
        loading = true
        error = null

        // The call yields a Result, so exactly one of onSuccess or onFailure runs and no exception
        // escapes the effect.
        repo.getOrCreateCustomer(
            phone
        ).onSuccess { customer: CustomerDto ->
            serverFullName = customer.fullName.orEmpty()

            // اگر سرور موبایل داد همونو بگذار، وگرنه همون phone
            serverMobile = customer.mobile ?: phone

            // hasAddress is nullable; comparing to true maps both null and false to false.
            // isProfileComplete below follows the same rule.
            hasAddress = customer.hasAddress == true

            isProfileComplete = customer.isProfileComplete == true

            // Only a complete profile is stored locally, and only the name is kept: a customer
            // named "Sara" is saved with fullName "Sara" and every other field an empty string,
            // overwriting any address fields stored earlier.
            if (isProfileComplete) {
                UserProfileStore.save(
                    context,
                    profile = UserProfile(
                        fullName = serverFullName,
                        landline = "",
                        address1 = "",
                        address2 = "",
                        receiverName = "",
                        postalCode = ""
                    )
                )
            }
        }.onFailure { e ->
            error = e.message ?: "خطا در دریافت اطلاعات"
        }

        // Runs after either branch, so the loading flag is cleared on both success and failure.
        loading = false
    }


    // Forces right-to-left for everything inside, including the dialogs, so Start means the right
    // edge in the layouts below.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The padding is applied after verticalScroll, so the 140dp gap sits inside the scrollable
        // content and the user can scroll the last card above that much empty space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(bg)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 140.dp),
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(Modifier.height(14.dp))

            // ================= Header Card =================
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                tonalElevation = 2.dp,
                shadowElevation = 2.dp
            ) {

                ProfileHeader(
                    appName = appName
                )
            }

            Spacer(Modifier.height(10.dp))

            // ================= Account Info / Actions Card =================
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {

                // Receives the state holders rather than values, so it can open either dialog and
                // update the name, mobile and flags directly.
                ProfileCardContent(
                    softGray = softGray,
                    brown = brown,
                    border = border,
                    serverFullNameState = serverFullNameState,
                    isCompleteState = isProfileCompleteState,

                    onEditProfile = onEditProfile,
                    onAddressesClick = onAddressesClick,
                    onOrdersClick = onOrdersClick,

                    serverMobileState = serverMobileState,

                    newMobileState = newMobileState, otpCodeState = otpCodeState,
                    stepVerifyState = stepVerifyState, changeMobileErrorState = changeMobileErrorState, pendingActionState = pendingActionState, showChangeMobileDialogState = showChangeMobileDialogState,
                    hasAddressState = hasAddressState, loadingState = loadingState, errorState = errorState, showLogoutDialogState = showLogoutDialogState
                )
            }

            Spacer(Modifier.height(18.dp))
        }

        // ================= Logout Dialog =================
        NatelLogoutDialog(
            showDialog = showLogoutDialog,
            onDismiss = { showLogoutDialog = false },
            onConfirm = {
                showLogoutDialog = false
                onLogout()
            }
        )


        // ================= Change Mobile Dialog =================
        if (showChangeMobileDialog) {
            // Dismissing by back press or an outside tap only clears the flag. newMobile, otpCode,
            // stepVerify and error are remembered in ProfileScreen, so reopening the dialog shows
            // the values left from the previous attempt.
            Dialog(onDismissRequest = { showChangeMobileDialog = false }) {
                ChangeMobileCardContent(
                    repository = repo, context = context,
                    stepVerify = stepVerifyState, newMobile = newMobileState, otpCode = otpCodeState,
                    changeMobileError = changeMobileErrorState, changeMobileLoading = changeMobileLoadingState, showChangeMobileDialog = showChangeMobileDialogState,
                    pendingAction = pendingActionState, serverMobile = serverMobileState
                )
            }
        }
    }
}

/**
 * One tappable row in a bordered rounded box: leading icon, title, and a trailing chevron. clip is
 * applied before clickable so the press ripple stays inside the rounded corners.
 */
@Composable
internal fun ProfileActionItem(
    title: String,
    icon: ImageVector,
    tint: Color,
    onClick: () -> Unit
) {
    val border = Color(0xFFEAEAEA)

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, border)
    ) {
        // Under the right-to-left direction set by ProfileScreen, Start places the icon on the
        // right and the chevron on the left. The title's weight(1f) takes all remaining width and
        // pushes the chevron to the far edge.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ✅ آیکن سمت راست
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = tint
            )

            Spacer(Modifier.width(10.dp))

            // ✅ متن چسبیده به آیکن
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color(0xFF111111),
                fontSize = 13.sp,
                fontFamily = iranSansFontNormal,
                textAlign = TextAlign.Start
            )

            // ✅ فلش کوچک سمت چپ
            Icon(
                imageVector = Icons.Default.ChevronLeft,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF999999)
            )
        }
    }
}

/** Top card of the profile screen: the account icon and title with the app's saved name. */
@Composable
private fun ProfileHeader(appName: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.AccountCircle,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = Color(0xFF6D4C41)
        )
        Spacer(Modifier.width(10.dp))
        // Stacks the fixed account title above the app name read from preferences by
        // ProfileScreen.
        Column {
            Text(
                text = "حساب کاربری",
                color = Color(0xFF111111),
                fontSize = 14.sp,
                fontFamily = iranSansFontBold
            )
            Text(
                text = appName,
                color = Color(0xFF777777),
                fontSize = 12.sp,
                fontFamily = iranSansFontNormal
            )
        }
    }
}
