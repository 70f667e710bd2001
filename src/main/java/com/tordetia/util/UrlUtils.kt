/*
 * Rewrites Android asset URLs into web URLs and opens a URL with an ACTION_VIEW intent, printing
 * and otherwise ignoring any exception from starting the activity.
 */
package com.tordetia.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object UrlUtils {

    @JvmStatic
    fun String.prepareUrl(): String =
            if (!contains("http://") && !contains("https://") && contains("file:///android_asset/")) {
                "https://${replace("file:///android_asset/", "")}"
            } else if (contains("file:///android_asset/")) {
                replace("file:///android_asset/", "")
            } else {
                this
            }

    @JvmStatic
    fun Context.openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url.prepareUrl())
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
