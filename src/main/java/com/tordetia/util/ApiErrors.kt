/*
 * Helpers that log API errors to Crashlytics and turn an error's detail map into readable text for
 * a dialog.
 */
package com.tordetia.util

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordetia.api.ApiError

object ApiErrors {

    fun reportToCrashlytics(activity: Any?, e: ApiError?) {
        if (e == null) return
        // The details are logged before the exception is recorded, so that line is sent along with
        // it.
        FirebaseCrashlytics.getInstance().log("D/ApiErrors.Details: ${e.details?.toString()}")
        FirebaseCrashlytics.getInstance().recordException(Exception(e.toString()))
    }

    fun getErrorDetailsFormatted(error: ApiError): String? {
        // Null details give null and non-map details give an empty string. In a map, underscores
        // in keys become spaces, so field_name with ["a","b"] gives "field name a, b".
        if (error.details == null) return null
        if (error.details !is Map<*, *>) return ""

        val sb = StringBuilder()

        @Suppress("UNCHECKED_CAST")
        for ((key, value) in (error.details as Map<String, Any>).entries) {
            when (value) {
                is String -> sb.append("${key.replace("_", " ")} $value\n")
                is List<*> -> sb.append("${key.replace("_", " ")} ${TextUtils.join(", ", value)}")
            }
            sb.append("\n")
        }

        return sb.toString()
    }
}
