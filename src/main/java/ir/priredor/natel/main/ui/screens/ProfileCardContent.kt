/*
 * Draws the body of a profile card inside a column. The rows are the user's name with a
 * completeness badge, the mobile number with an edit control, an address status line, optional
 * loading and error rows, and four action rows. Every piece of data arrives as a MutableState
 * holder owned by the caller. Reading `.value` during composition makes the card recompose
 * whenever those holders change. The card itself writes only the change-mobile dialog fields and
 * the logout dialog flag. Edit, addresses and orders are passed straight to the caller's
 * callbacks, so the caller decides what they do.
 */
package ir.priredor.natel.main.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal

/** Content of the profile card: name, mobile, address status and the action list. */
@Composable
internal fun ColumnScope.ProfileCardContent(
    softGray: Color,
    brown: Color,
    border: Color,
    onEditProfile: () -> Unit,
    onAddressesClick: () -> Unit,
    onOrdersClick: () -> Unit,
    serverFullNameState: MutableState<String>,
    isCompleteState: MutableState<Boolean>,
    serverMobileState: MutableState<String>,
    newMobileState: MutableState<String>,
    otpCodeState: MutableState<String>,
    stepVerifyState: MutableState<Boolean>,
    changeMobileErrorState: MutableState<String?>,
    pendingActionState: MutableState<String?>,
    showChangeMobileDialogState: MutableState<Boolean>,
    hasAddressState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    showLogoutDialogState: MutableState<Boolean>,
) {
        // Alignment.Start and Arrangement.Start follow the layout direction, so in a right-to-left
        // locale the rows begin at the right edge.
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank name, including one made only of spaces, falls back to a fixed
                // placeholder. weight(1f) lets the name take all the width the badge leaves, which
                // pushes the badge to the row's far end.
                Text(
                    text = serverFullNameState.value.takeIf { it.isNotBlank() } ?: "نام و نام خانوادگی ثبت نشده",
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF111111),
                    fontSize = 13.sp,
                    fontFamily = iranSansFontBold,
                    textAlign = TextAlign.Start,
                )

                // The 999dp corner radius is larger than half of any badge height, so both ends
                // are fully rounded. The background here and the text colour inside
                // completeStatusContent both switch on isCompleteState.value.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = Color(if (isCompleteState.value) 0xFFE8F5E9 else 0xFFFFEBEE),
                    content =  completeStatusContent(isCompleteState)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Modifier order matters here. clip comes before background so the grey fill gets
            // rounded corners. padding comes last so it insets the icon and text, not the fill.
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(softGray).padding(horizontal = 12.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    imageVector = Icons.Default.PhoneAndroid,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = brown
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Same blank fallback rule as the name. The weighted text is centred in the space
                // between the phone icon and the edit icon.
                Text(
                    text = serverMobileState.value.takeIf { it.isNotBlank() } ?: "شماره ثبت نشده",
                    modifier = Modifier.weight(1f),
                    color = Color(0xFFFF0000),
                    fontSize = 13.sp,
                    fontFamily = iranSansFontBold,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Only this 18dp icon reacts to taps; the rest of the mobile row is not clickable.
                Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp).clickable{
                        // Each opening starts from the entry step. The new number and code are
                        // emptied, stepVerify goes back to false, and the error and pending action
                        // are cleared. This keeps a previous attempt's input or message from
                        // showing again.
                        newMobileState.value = ""
                        otpCodeState.value = ""
                        stepVerifyState.value = false
                        changeMobileErrorState.value = null
                        pendingActionState.value = null
                        // The open flag is raised after the resets in the same handler. The dialog
                        // therefore finds the cleared fields when it next composes.
                        showChangeMobileDialogState.value = true
                    },
                    tint = brown
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    imageVector = Icons.Default.Place,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = brown
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Only a yes/no flag is shown here, not the address itself; the caller sets
                // hasAddressState.
                Text(
                    text = if (hasAddressState.value) "آدرس ثبت شده دارد" else "آدرس ثبت نشده",
                    color = Color(0xFF444444),
                    fontSize = 13.sp,
                    fontFamily = iranSansFontNormal,
                    textAlign = TextAlign.Start,
                )
            }

            // The spacer sits inside the condition, so no gap is left behind when the progress bar
            // is hidden.
            if (loadingState.value) {
                Spacer(modifier = Modifier.height(12.dp))
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = brown,
                )
            }

            // Any non-null message is shown, even an empty string. An empty message still adds the
            // 12dp gap above an empty line.
            errorState.value?.let {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = it,
                    color = Color(0xFFB71C1C),
                    fontSize = 13.sp,
                    fontFamily = iranSansFontNormal,
                    textAlign = TextAlign.Start,
                )
            }

            // The divider separates the read-only details above from the action rows below. Its
            // colour comes from the caller's border parameter.
            Spacer(modifier = Modifier.height(14.dp))
            Divider(color = border, thickness = 1.dp)
            Spacer(modifier = Modifier.height(12.dp))

            // The three navigation rows only call the callbacks they were given; no state is
            // changed in this file for them.
            ProfileActionItem(
                title = "ویرایش پروفایل",
                icon = Icons.Default.Person,
                tint = brown
            ) { onEditProfile() }

            Spacer(modifier = Modifier.height(10.dp))

            ProfileActionItem(
                title = "آدرس‌ها",
                icon = Icons.Default.LocationOn,
                tint = brown
            ) { onAddressesClick() }

            Spacer(modifier = Modifier.height(10.dp))

            ProfileActionItem(
                title = "سفارشات شما",
                icon = Icons.Default.ReceiptLong,
                tint = brown
            ) { onOrdersClick() }

            Spacer(modifier = Modifier.height(10.dp))

            // Tapping this row only raises showLogoutDialogState. Nothing is cleared and no
            // session ends here; the caller that owns the flag handles the rest.
            ProfileActionItem(
                title = "خروج از حساب کاربری",
                icon = Icons.Default.Logout,
                tint = Color(0xFFB71C1C)
            ) { showLogoutDialogState.value = true }
        }
}

/** Text of the completeness badge; it reads the state, so it follows isCompleteState. */
private fun completeStatusContent(isCompleteState: MutableState<Boolean>): @Composable () -> Unit = {
    Text(
        text = if (isCompleteState.value) "پروفایل تکمیل شده" else "پروفایل ناقص",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color(if (isCompleteState.value) 0xFF2E7D32 else 0xFFB71C1C),
        fontSize = 11.sp,
        fontFamily = iranSansFontNormal,
    )
}
