/*
 * Renders the two-step body of a change-mobile dialog inside a caller's column: first a new-number
 * field, then a five-character code field, chosen by stepVerify. All state arrives as hoisted
 * MutableState parameters owned by the caller, and this code only reads and writes them. The
 * confirm button checks input length, clears any earlier error, and records a pending action
 * ("request" or "verify") while raising the loading flag. A LaunchedEffect keyed on those two
 * values then hands everything to changeMobileAction. This composable reads stepVerify but never
 * sets it.
 */
package ir.priredor.natel.main.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

/**
 * Declared on ColumnScope so the caller invokes it inside its own Column; the content itself sits
 * in a nested, padded Column.
 */
@Composable
internal fun ColumnScope.ChangeMobileColumnContent(
    repo: ProfileRepository,
    context: Context,
    stepVerify: MutableState<Boolean>,
    newMobile: MutableState<String>,
    otpCode: MutableState<String>,
    changeMobileError: MutableState<String?>,
    changeMobileLoading: MutableState<Boolean>,
    showChangeMobileDialog: MutableState<Boolean>,
    pendingAction: MutableState<String?>,
    serverMobile: MutableState<String>
) {
                Column(
                    modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title follows stepVerify, so it flips to the code-step title as soon as
                    // that state turns true elsewhere.
                    Text(
                        text = if (!stepVerify.value) "تغییر شماره موبایل" else "تایید کد",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        fontFamily = iranSansFontBold,
                        fontSize = 14.sp,
                        color = Color(0xFF111111)
                    )
                    Spacer(Modifier.height(10.dp))
                    // In the code step, input is cut to its first five characters, so pasting
                    // 123456 stores 12345. The new-number field keeps whatever is typed, with no
                    // length cap.
                    if (!stepVerify.value) {
                        // Step 1: جدید شماره — ورودی وسط‌چین
                        OutlinedTextField(
                            value = newMobile.value, onValueChange = {
                                newMobile.value = it
                            }, modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 44.dp),
                            textStyle = LocalTextStyle.current.copy(
                                fontFamily = iranSansFontNormal,
                                textAlign = TextAlign.Center
                            ),
                            label = { Text("جدید شماره") },
                            singleLine = true
                        )
                    } else {
                        // Step 2: کد تایید وسط‌چین
                        OutlinedTextField(
                            value = otpCode.value,
                            onValueChange = { otpCode.value = it.take(5) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 44.dp),
                            textStyle = LocalTextStyle.current.copy(
                                fontFamily = iranSansFontNormal,
                                textAlign = TextAlign.Center
                            ),
                            label = { Text("کد تایید") },
                            singleLine = true
                        )
                    }
                    // A null error hides this block. Every confirm click resets the error to null
                    // first, so a stale message disappears before validation runs again.
                    val err = changeMobileError.value
                    if (err != null) {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = err,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            fontFamily = iranSansFontNormal,
                            fontSize = 12.sp,
                            color = Color(0xFFB71C1C)
                        )
                    }
                    // The bar shows only while the loading flag is true. The confirm button sets
                    // that flag, and this composable never clears it.
                    if (changeMobileLoading.value) {
                        Spacer(Modifier.height(10.dp))
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFF6D4C41)
                        )
                    }
                    Spacer(Modifier.height(14.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only the dialog's visibility flag changes here. The entered number,
                        // code, step and error stay in their states.
                        OutlinedButton(
                            onClick = { showChangeMobileDialog.value = false },
                            modifier = Modifier
                                .weight(1f)
                                .height(38.dp),
                            shape = RoundedCornerShape(8.dp),
                        ) { Text("انصراف", fontFamily = iranSansFontNormal, fontSize = 12.sp) }

                        // A click only validates input and writes state. The real work starts in
                        // the LaunchedEffect below, once recomposition sees the new loading and
                        // pending values.
                        Button(
                            onClick = {
                                changeMobileError.value = null
                                if (!stepVerify.value) {
                                    // مرحله 1: درخواست کد
                                    // Only the length is checked here. Exactly 11 characters
                                    // passes, while a 10- or 12-character entry sets the error and
                                    // stops before any request.
                                    if (newMobile.value.length != 11) {
                                        changeMobileError.value =
                                            "شماره جدید نامعتبر است"; return@Button
                                    }
                                    // Both writes happen in the same click handler, so the next
                                    // composition reads them together as the effect's keys.
                                    pendingAction.value = "request"
                                    changeMobileLoading.value = true
                                } else {
                                    // مرحله 2: تایید کد
                                    if (otpCode.value.length != 5) {
                                        // The check requires exactly five characters. A
                                        // four-character code such as 1234 sets this message and
                                        // returns before any state changes.
                                        changeMobileError.value = "کد باید ۵ رقمی باشد"; return@Button
                                    }
                                    pendingAction.value = "verify"
                                    changeMobileLoading.value = true
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(38.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(
                                    0xFF6D4C41
                                )
                            ),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                if (!stepVerify.value) "ادامه" else "تایید کد",
                                fontFamily = iranSansFontBold, fontSize = 12.sp, color = Color.White
                            )
                        }
                    }

                    // These values are read into locals so they can serve as effect keys. Reading
                    // them here also subscribes this composable to their changes.
                    val loading = changeMobileLoading.value
                    val pending = pendingAction.value
                    // When either key changes, any running block is cancelled and a new one
                    // starts. The block is also cancelled if this content leaves composition.
                    LaunchedEffect(loading, pending) {
                        // A relaunch caused by loading turning false, or by a pending change while
                        // idle, ends here without calling the action.
                        if (!changeMobileLoading.value) return@LaunchedEffect
                        // Every shared state, the repository and the context are passed to
                        // changeMobileAction, which runs in this effect's coroutine.
                        changeMobileAction(repo, changeMobileLoading, pendingAction, serverMobile, newMobile, stepVerify, changeMobileError, otpCode, context, showChangeMobileDialog)
                    }
                }
}
