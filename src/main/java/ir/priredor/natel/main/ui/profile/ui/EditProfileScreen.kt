/*
 * Shows an editable profile form for the phone number held in UserSession, laid out right-to-left
 * with a top bar, a form card and an info card. When the screen enters composition, a
 * LaunchedEffect fetches or creates the customer record for that phone and copies its name, email
 * and national code into three remembered text states. The user edits those states, and the save
 * button launches a coroutine that passes the state holders to saveProfileAction. Four shared
 * flags tie fetch, save and display together: loading, saving, error and success. loading and
 * saving gate the button and the save() guard, and error and success feed the message lines under
 * the button.
 */
package ir.priredor.natel.main.ui.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.CompositionLocalProvider
import ir.priredor.natel.R
import ir.priredor.natel.main.ui.profile.data.ProfileRepository
import ir.priredor.natel.splash.utils.UserSession
import kotlinx.coroutines.launch

@Composable
fun EditProfileScreen(
    onBack: () -> Unit
) {
    // The context is used both to read the phone from UserSession and to pass into
    // saveProfileAction.
    val context = LocalContext.current
    // remember keeps one repository instance across recompositions, so the fetch and every save
    // share it.
    val repo = remember { ProfileRepository() }
    // This scope is bound to the composition, so a save launched from it is cancelled if the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // This brown tints every field icon and is also handed to PrettyField.
    val brown = Color(0xFF6D4C41)
    val bg = Color.White

    // This is read on every recomposition, not remembered; orEmpty turns a missing phone into "",
    // and that blank value both skips the fetch and makes save() return early.
    val phone = UserSession.getPhone(context).orEmpty()
    // The MutableState holders are kept next to the delegated vars because saveProfileAction
    // receives the holders, not the current strings.
    val fullNameState = remember { mutableStateOf("") }
    var fullName by fullNameState
    val emailState = remember { mutableStateOf("") }
    var email by emailState
    val nationalCodeState = remember { mutableStateOf("") }
    var nationalCode by nationalCodeState
    // This is true only while the initial fetch runs; it disables the button, blocks save() and
    // shows the loading line.
    val loading = remember { mutableStateOf(false) }
    // save() sets this to true before calling saveProfileAction and passes the same holder in;
    // while it is true the button is disabled and shows its loading state.
    val saving = remember { mutableStateOf(false) }
    // Each message line under the button shows only while its value is non-null; the fetch and
    // save() both clear the two values before they start.
    val error = remember { mutableStateOf<String?>(null) }
    val success = remember { mutableStateOf<String?>(null) }

    // ✅ گرفتن / ساخت مشتری و پر کردن فرم
    LaunchedEffect(phone) {
        // With a blank phone nothing is fetched, loading stays false and all three fields stay
        // empty.
        if (phone.isBlank()) return@LaunchedEffect
        loading.value = true
        error.value = null
        success.value = null

        // The effect is keyed on phone, so a different phone cancels this run and starts a new
        // fetch for the new number.
        // Null fields become empty strings, so the text fields never hold null and blank checks
        // work the same for missing and empty values.
        repo.getOrCreateCustomer(phone).onSuccess { dto ->
            fullName = dto.fullName ?: ""
            email = dto.email ?: ""
            nationalCode = dto.nationalCode ?: ""
        }.onFailure { e ->
            error.value = e.message ?: "خطا در دریافت اطلاعات"
        }

        // This runs after either the success or the failure branch, so the form becomes editable
        // and saveable again whatever the outcome.
        loading.value = false
    }

    // Forcing RTL means Start is the right edge, so the column aligns right and the back button
    // sits at the right end of the top bar, whatever the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The 140dp bottom padding reserves space under the content. The column has no scroll
        // modifier, so its children must fit the remaining height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(bg)
                .padding(bottom = 140.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(14.dp))

            // ---------- TopBar ----------
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                tonalElevation = 2.dp,
                shadowElevation = 2.dp
            ) {
            Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back button calls onBack directly; edits that were not saved live only in
                // remembered state.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(32.dp),
                    colors = IconButtonDefaults.iconButtonColors(contentColor = Color.Black)
                ) {
                    Icon(
                        painterResource(id = R.drawable.ic_arrow_back_24),
                        contentDescription = null,
                            modifier = Modifier.size(22.dp)
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "اطلاعات کاربری",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
                }
            }

            Spacer(Modifier.height(10.dp))

            // ---------- فرم ----------
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp), // اینجا سایز و موقعیت کارت فرم
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(2.dp)
            ) {
                // This local function is re-created on each recomposition but captures the same
                // remembered states. The guard ignores taps while fetching, while a save is
                // running or when there is no phone.
                fun save() {
                    if (loading.value || saving.value || phone.isBlank()) return
                    // saving, error and success are reset inside the launched coroutine, just
                    // before saveProfileAction runs.
                    scope.launch {
                        saving.value = true
                        error.value = null
                        success.value = null
                        saveProfileAction(repo, phone, fullNameState, emailState, nationalCodeState, context, success, error, saving)
                    }
                }

                // Zero padding puts the texts and fields directly against the card's inner edges.
                Column(modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp)) {
                    Text(
                        text = "تکمیل اطلاعات کاربری",
                        color = Color.Black,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = "پیش از ثبت درخواست، لطفاً موارد زیر را تکمیل کنید.",
                        color = Color(0xFF595959),
                        fontSize = 13.sp,
                        lineHeight = 10.sp
                    )

                    Spacer(Modifier.height(9.dp))

                    // Phone
                    PrettyField(
                        label = "شماره موبایل",
                        value = phone,
                        textColor = Color(0xFF595959),
                        brown = brown,
                        leading = {
                            Icon(
                                painterResource(id = R.drawable.call),
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = brown
                            )
                        },
                        onValueChange = {},
                        readOnly = true,
                        enabled = true
                    )

                    Spacer(Modifier.height(8.dp))
                    // Each keystroke writes straight into fullName, which recomposes the field
                    // with the new text.
                    PrettyField(
                        label = "نام و نام خانوادگی",
                        value = fullName,
                        textColor = Color(0xFF595959),
                        brown = brown,
                    leading = {
                            Icon(
                                painterResource(id = R.drawable.ic_user_circle),
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = brown
                            )
                        },
                        onValueChange = { fullName = it }
                    )

                    Spacer(Modifier.height(8.dp))
                    // The Email keyboard type changes only the on-screen keyboard; this code does
                    // not validate the text.
                    PrettyField(
                        label = "ایمیل (اختیاری)",
                        value = email,
                        textColor = Color(0xFF595959),
                        brown = brown,
                        leading = {
                            Icon(
                                painterResource(id = R.drawable.ic_mail),
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = brown
                            )
                        },
                        onValueChange = { email = it },
                        keyboardType = KeyboardType.Email
                    )

                    Spacer(Modifier.height(8.dp))
                    // Only digits are kept, so typing or pasting "12-34 5" stores "12345".
                    // NumberPassword requests a numeric keypad, and no length limit is applied
                    // here.
                    PrettyField(
                        label = "کد ملی (اختیاری)",
                        value = nationalCode,
                        textColor = Color(0xFF595959),
                        brown = brown,
                        leading = {
                            Icon(
                                painterResource(id = R.drawable.usercheck),
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = brown
                            )
                        },
                        onValueChange = { nationalCode = it.filter(Char::isDigit) },
                        keyboardType = KeyboardType.NumberPassword
                    )

                    Spacer(Modifier.height(7.dp))

                    // ذخیره + پیامها
                    when {
                        // Only the fetch state has a branch here; errors and success messages are
                        // shown separately below the button.
                        loading.value -> {
                            Text("در حال دریافت اطلاعات...", color = Color.Gray, fontSize = 12.sp)
                        }
                        else -> {}
                    }

                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = " تغییرات ذخیره شود",
                        color = Color.DarkGray,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )

                    Spacer(Modifier.height(7.dp))

                    // enabled mirrors the guard in save(), and loading reflects saving. save()
                    // still checks the flags itself, so the guard holds even if the button is
                    // tapped.
                    LoadingButton(
                        text = "ذخیره اطلاعات کاربری",
                        onClick = ::save,
                        modifier = Modifier.fillMaxWidth(),
                        height = 37.dp,
                        corner = 16.dp,
                        fontSize = 13,
                        enabled = !loading.value && !saving.value,
                        loading = saving.value
                    )

                    Spacer(Modifier.height(8.dp))
                    // If the fetch or a save sets both values, both lines appear one after the
                    // other in the same style.
                    error.value?.let { Text(text = it, fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()) }
                    success.value?.let { Text(text = it, fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()) }
                }
            }

            Spacer(Modifier.height(12.dp))

            // ---------- مزیت‌ها ----------
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp), // ← اینجا سایز و موقعیت کارت مزیت‌ها
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The two positional values are horizontal 18dp and vertical 0dp padding.
                Column(modifier = Modifier.padding(18.dp, 0.dp)) {
                    // This heading is red, unlike the black headings in the other cards.
                    Text(
                        "مزیت‌ها",
                        color = Color.Red,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(Modifier.height(5.dp))
                    Text(
                        "تکمیل دقیق اطلاعات موجب سرعت در ثبت‌نام و هماهنگی مدارک می‌شود و خطاهای احتمالی را کاهش می‌دهد.",
                        color = Color(0xFF595959),
                        fontSize = 13.sp,
                        lineHeight = 12.sp
                    )
                }
            }
        }
    }
}
