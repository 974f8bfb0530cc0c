/*
 * Runs the app's launch screen in Compose. A server monitor reports whether the server is
 * reachable, and once it is up the view model is started to load app info. The view model's state
 * then picks one of three layouts. While the state is loading or failed, a retry panel can appear
 * after a 1.2 s grace period; its button resets the start flags, bumps retryKey and pings the
 * server at once. A forced-update state shows a dialog that cannot be dismissed and downloads a
 * new APK. With app info loaded, the screen saves the logo and name locally, fades the texts in
 * one after another, then opens the main or login activity and finishes itself.
 */
package ir.priredor.natel.splash.ui

import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import ir.priredor.natel.component.SplashServerMonitor
import ir.priredor.natel.iranSansFontBold
import ir.priredor.natel.iranSansFontNormal
import ir.priredor.natel.login.ui.LoginActivity
import ir.priredor.natel.main.ui.main.MainActivity
import ir.priredor.natel.splash.data.remote.serverUrl
import ir.priredor.natel.splash.data.repository.AppRepository
import ir.priredor.natel.splash.utils.ApkDownloader
import ir.priredor.natel.splash.utils.UserSession
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SplashScreen() {
    val context = LocalContext.current
    // This scope lives as long as the composition; the retry button uses it to launch the ping and
    // wait for it.
    val scope = rememberCoroutineScope()


    // The factory builds the view model with the application context, not the activity context.
    // viewModel() calls the factory only when the owner's store has no instance yet.
    val splashViewModel: SplashViewModel = viewModel(
        factory = object : androidx.lifecycle.ViewModelProvider.Factory {
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                return SplashViewModel(
                    context.applicationContext,
                    AppRepository()
                ) as T
            }
        }
    )

    // ✅ مانیتور لحظه‌ای وضعیت سرور (اتصال)
    val splashMonitor = remember { SplashServerMonitor(serverUrl("https://api.status-server.example/ping.php")) }
    // It is always compared with true, never used directly, so any value other than true counts as
    // not up.
    val serverUp by splashMonitor.serverUp.collectAsState()

    // start receives the effect's coroutine scope, which Compose cancels when SplashScreen leaves
    // composition; the DisposableEffect below also calls stop() at that moment.
    LaunchedEffect(Unit) { splashMonitor.start(this) }
    DisposableEffect(Unit) { onDispose { splashMonitor.stop() } }


// ✅ جلوگیری از چک اولیه‌ی زودهنگام (مثلاً ping خیلی سریع ناموفق)
    var initialCheckGracePassed by remember { mutableStateOf(false) }

    // Runs once per composition. Until the 1200 ms pass, neither the retry panel nor the
    // manual-retry check below can react, so a ping that fails in the first moments does not flash
    // the error panel.
    LaunchedEffect(Unit) {
        delay(1200)
        initialCheckGracePassed = true
    }


    // ✅ UI هوشمند: ابتدا تلاش خودکار اتصال، فقط اگر شکست خورد → دستی
    var needManualRetry by remember { mutableStateOf(false) }

    // فقط بعد از grace، اگر وصل نشد -> manual
    LaunchedEffect(serverUp, initialCheckGracePassed) {
        // This only ever sets the flag, and only the retry button clears it. Example: the grace
        // period ends at 1200 ms while serverUp is still not true, so needManualRetry becomes
        // true. The start effect below then stays blocked, even if the server comes up later,
        // until the user taps retry.
        if (initialCheckGracePassed && serverUp != true) {
            needManualRetry = true
        }
    }

    // ✅ بعد از اتصال موفق (حتی فقط ping)، پلن اجرا شود (بارگذاری متن/لوگو/...)
    var started by remember { mutableStateOf(false) }
    var retryKey by remember { mutableStateOf(0) } // برای manual retry هم دوباره اجرا کنیم
    // retryKey is a key so that each tap reruns this effect, even when serverUp and
    // needManualRetry end up with the same values as before.
    LaunchedEffect(serverUp, retryKey, needManualRetry) {


        // `started` limits the view model to one start per attempt; the retry button sets it back
        // to false to allow another.
        if (serverUp == true && !needManualRetry && !started) {
            started = true
            splashViewModel.start()
        }
    }

    // LiveData is read with Loading as the value before the first emission, so the loading/retry
    // branch renders first.
    val splashState by splashViewModel.state.observeAsState(SplashState.Loading)

// حالت‌های انیمیشنی محتوا
    var logoAlpha by remember { mutableStateOf(0f) }
    var appNameAlpha by remember { mutableStateOf(0f) }
    var descriptionAlpha by remember { mutableStateOf(0f) }

// حالت‌های UI دکمه تلاش مجدد
    var isChecking by remember { mutableStateOf(false) }

// وقتی اتصال برقرار شد، حالت چک دکمه را ریست کن
    LaunchedEffect(serverUp) {
        // isChecking is also cleared when the retry ping ends (see the retry button), so a failed
        // ping lets the user retry again.
        if (serverUp == true) {
            isChecking = false
        }
    }


    // Binding the state to a local val lets smart casts expose apkUrl and info in the branches
    // below.
    when (val state = splashState) {

        SplashState.Loading, SplashState.Error -> {
            // This transition exists only while this branch is composed. The pulse goes from 1 to
            // 1.08 in 650 ms and back. The spin makes a full turn every 900 ms, or every 450 ms
            // while checking, so it turns twice as fast during a retry.
            val infiniteTransition = rememberInfiniteTransition(label = "retry_anim")

            // تپش (كمی بزرگ/کوچک شدن)
            val pulseScale by infiniteTransition.animateFloat(
                initialValue = 1f,
                targetValue = 1.08f,
                animationSpec = infiniteRepeatable(
                    animation = tween(650),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "pulse_scale"
            )

            // چرخش دوار
            val rotate by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(if (isChecking) 450 else 900),
                    repeatMode = RepeatMode.Restart
                ),
                label = "rotate_deg"
            )

            // ⚙️ انیمیشن سه‌نقطه وقتی در حال بررسی هستیم
            var dots by remember { mutableStateOf("") }
            // Restarts whenever isChecking changes. On false it clears the dots and returns. On
            // true it cycles ".", "..", "..." 250 ms apart (750 ms per cycle) until the key
            // changes and Compose cancels the loop.
            LaunchedEffect(isChecking) {
                if (!isChecking) {
                    dots = ""
                    return@LaunchedEffect
                }
                while (true) {
                    dots = "."
                    delay(250)
                    dots = ".."
                    delay(250)
                    dots = "..."
                    delay(250)
                }
            }

            // The retry UI shows only after the grace period. It then stays visible while a manual
            // retry is pending, the server is not confirmed up or the app info failed to load.
            val showRetryUi = initialCheckGracePassed && (needManualRetry || serverUp != true || state == SplashState.Error)

            // Both panels sit in the same centred Box, so during a switch one fades out while the
            // other fades in at the same spot.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Enters by fading in over 250 ms while sliding up from a quarter of its own
                // height below (it / 4); exits the same way in 200 ms.
                AnimatedVisibility(
                    visible = showRetryUi,
                    enter = fadeIn(animationSpec = tween(250)) +
                            slideInVertically(animationSpec = tween(250)) { it / 4 },
                    exit = fadeOut(animationSpec = tween(200)) +
                            slideOutVertically(animationSpec = tween(200)) { it / 4 }
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "اینترنت قطع است و ارتباط با سرور برقرار نیست",
                            modifier = Modifier.padding(horizontal = 24.dp),
                            color = Color(0xFFD32F2F),
                            fontSize = 15.sp,
                            fontFamily = iranSansFontNormal,
                            textAlign = TextAlign.Center
                        )

                        Spacer(modifier = Modifier.height(22.dp))

                        // ✅ دکمه گرد + پشت‌زمینه تپدار + دکمه حرفه‌ای (بدون متن)
                        Box(contentAlignment = Alignment.Center) {
                            // پس‌زمینه تپنده/تابشی (هاله)
                            Box(
                                modifier = Modifier
                                    .size(86.dp)
                                    .graphicsLayer {
                                        // The 86 dp halo scales with pulseScale at 22% opacity, so
                                        // it swells and shrinks around the 50 dp button while the
                                        // button keeps its size.
                                        scaleX = pulseScale
                                        scaleY = pulseScale
                                        alpha = 0.22f
                                    }
                                    .background(Color(0xFF2E7D32), shape = CircleShape)
                            )

                            // The order matters. `started` and needManualRetry are cleared before
                            // retryKey changes, so the effect keyed on retryKey sees the cleared
                            // values.
                            // The button stays disabled while isChecking is true.
                            Button(
                                onClick = {
                                    isChecking = true

                                    // reset کامل حالت شروع
                                    started = false
                                    needManualRetry = false

                                    retryKey++
                                    scope.launch {
                                        // pingNow returns a job. Joining it means isChecking is
                                        // cleared only after this ping ends, whatever its result,
                                        // which enables the button again.
                                        splashMonitor.pingNow(scope).join()
                                        isChecking = false
                                    }
                                },
                                modifier = Modifier.size(50.dp),
                                enabled = !isChecking,
                                shape = CircleShape,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFF2E7D32)
                                ),
                                elevation = ButtonDefaults.buttonElevation(
                                    defaultElevation = 6.dp,
                                    pressedElevation = 2.dp
                                ),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                // ✅ فقط آیکون دوار (بدون متن)
                                Box(contentAlignment = Alignment.Center) {
                                    // The icon takes the shared rotation value, so it spins all
                                    // the time and only speeds up while checking.
                                    Icon(
                                        imageVector = Icons.Filled.Refresh,
                                        contentDescription = "retry check",
                                        tint = Color.White,
                                        modifier = Modifier
                                            .size(24.dp)
                                            .graphicsLayer { rotationZ = rotate }
                                    )
                                }
                            }

                        }

                        Spacer(modifier = Modifier.height(10.dp))

                        // ✅ کپشن بعد از بررسی (با انیمیشن ... و نام روشن)
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // While checking, the animated dots come before a grey checking
                            // caption; otherwise only the green retry caption shows.
                            if (isChecking) {
                                Text(
                                    text = dots,
                                    color = Color(0xFF777777),
                                    fontSize = 13.sp,
                                    fontFamily = iranSansFontNormal
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                            }

                            Text(
                                text = if (isChecking) "بررسی" else "تلاش مجدد",
                                color = if (isChecking) Color(0xFF777777) else Color(0xFF2E7D32),
                                fontSize = 13.sp,
                                fontFamily = iranSansFontNormal
                            )
                        }

                    }
                }

                // محتوای خود SplashScreen فقط وقتی باید دیده شود که showRetryUi == false
                AnimatedVisibility(
                    visible = !showRetryUi,
                    enter = fadeIn(animationSpec = tween(250)) +
                            slideInVertically(animationSpec = tween(250)) { it / 6 },
                    exit = fadeOut(animationSpec = tween(200)) +
                            slideOutVertically(animationSpec = tween(200)) { it / 6 }
                ) {
                }
            }
        }

        is SplashState.NeedUpdate -> {
            val apkUrl = state.apkUrl
            // onDismissRequest does nothing, so back presses and taps outside cannot close the
            // dialog; the download button is the only action.
            AlertDialog(
                onDismissRequest = { /* جلوگیری از بستن دستی */ },
                confirmButton = {
                    Button(onClick = { ApkDownloader.download(context, apkUrl) }) {
                        Text("دانلود نسخه جدید")
                    }
                },
                title = { Text("بروزرسانی اجباری") },
                text = { Text("لطفاً برای ادامه، نسخه جدید برنامه را نصب کنید.") }
            )
        }

        is SplashState.ShowContent -> {
            // info.logo_url feeds Coil's painter, which loads the logo for display; the effect
            // below reuses the same painter's request to get a bitmap to save.
            val info = state.info
            val logoPainter = rememberAsyncImagePainter(info.logo_url)

            // ====== Download and save logo + app name ======
            LaunchedEffect(logoPainter) {
                val request = logoPainter.request // درخواست داخلی Painter
                // Running the painter's request through its own image loader returns the loaded
                // result directly, without waiting for the Image to draw.
                val drawableResult = logoPainter.imageLoader.execute(request)

                val drawable = drawableResult.drawable
                // Only bitmap-backed drawables are saved. Any other drawable type, or no drawable
                // after a failed load, skips the logo, but the app name is still saved afterwards.
                if (drawable is android.graphics.drawable.BitmapDrawable) {
                    val bitmap = drawable.bitmap
                    saveLogoToInternalStorage(context, bitmap)
                }

                saveAppName(context, info.app_name)
            }
            // These lines run on every recomposition of this branch, so each one logs the path and
            // the file's existence. On the first pass the file may not exist yet, because the save
            // effect above may still be running.
            val logoFile = File(context.filesDir, "app_logo.png")
            Log.d("LOGO_PATH", logoFile.absolutePath)
            Log.d("LOGO_EXISTS", logoFile.exists().toString())

            // ====== Animation ======
            LaunchedEffect(Unit) {
                // fade-in logo
                for (i in 0..10) {
                    // Each loop steps alpha through 0.0, 0.1 … 1.0, eleven values 50 ms apart, so
                    // each fade takes about 550 ms. The three fades plus the 2000 ms pause make
                    // roughly 3.65 s before navigation.
                    logoAlpha = i / 10f
                    delay(50)
                }
                // fade-in appName
                for (i in 0..10) {
                    appNameAlpha = i / 10f
                    delay(50)
                }
                // fade-in description, version
                for (i in 0..10) {
                    descriptionAlpha = i / 10f
                    delay(50)
                }
                delay(2000)
                // UserSession.hasPhone picks the next screen: MainActivity when it returns true,
                // LoginActivity otherwise.
                val nextActivity = if (UserSession.hasPhone(context)) {
                    Intent(context, MainActivity::class.java)
                } else {
                    Intent(context, LoginActivity::class.java)
                }
                // Finishing the splash activity after the launch keeps it out of the back stack.
                // If the context is not a ComponentActivity, the finish is skipped.
                context.startActivity(nextActivity)
                (context as? ComponentActivity)?.finish()
            }

            // ====== UI ======
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Logo
                Image(
                    painter = logoPainter,
                    contentDescription = info.app_name,
                    modifier = Modifier
                        .size(200.dp)
                        .graphicsLayer { alpha = logoAlpha }
                )

                Spacer(modifier = Modifier.height(16.dp))

                // App name
                Text(
                    text = info.app_name,
                    modifier = Modifier.graphicsLayer { alpha = appNameAlpha },
                    fontSize=18.sp,
                    fontFamily= iranSansFontBold,
                    style = MaterialTheme.typography.headlineMedium
                )

                Spacer(modifier = Modifier.height(4.dp))

                // Description
                Text(
                    text = info.app_description,
                    modifier = Modifier.graphicsLayer { alpha = descriptionAlpha },
                    fontSize=14.sp,
                    fontFamily= iranSansFontBold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )

                // The version text below reuses descriptionAlpha, so it fades in together with the
                // description.
                Spacer(modifier = Modifier.height(4.dp))

                // Version
                Text(
                    text = info.app_version_text,
                    modifier = Modifier.graphicsLayer { alpha = descriptionAlpha },
                    fontFamily= iranSansFontNormal,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
