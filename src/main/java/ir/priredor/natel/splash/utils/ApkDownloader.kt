package ir.priredor.natel.splash.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri

object ApkDownloader {
    fun download(context: Context, url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }
}
