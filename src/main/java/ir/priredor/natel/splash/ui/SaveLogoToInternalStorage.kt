/*
 * Writes a bitmap as a PNG file in the app's private files directory, and stores an app name under
 * a key in private shared preferences.
 */
package ir.priredor.natel.splash.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

fun saveLogoToInternalStorage(context: Context, bitmap: Bitmap, fileName: String = "app_logo.png"): String {
    // A second save with the same fileName replaces the earlier file.
    val file = File(context.filesDir, fileName)
    // use closes the stream even when compress throws; PNG is lossless, so the quality value 100
    // has no effect.
    FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    }
    return file.absolutePath
}

fun saveAppName(context: Context, appName: String) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // apply updates memory at once but writes to disk in the background.
    sharedPreferences.edit().putString("app_name", appName).apply()
}
