package ir.priredor.natel.splash.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object LocalConfigReader {
    fun getVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return PackageInfoCompat.getLongVersionCode(info)
    }
}
