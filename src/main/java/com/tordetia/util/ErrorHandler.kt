/*
 * Shows at most one error dialog per five seconds, chosen by the API error's code. A caller builds
 * an ErrorHandler with a context and an error, then calls handle. Handle checks and stamps the
 * shared timestamp and drops the error if the context is null or a finishing BaseActivity. It then
 * dispatches by code to an update prompt, validation details, team selection, a sign-out notice, a
 * silent Crashlytics report, or the raw message.
 */
package com.tordetia.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.tordetia.activities.BaseActivity
import com.tordetia.activities.ManageTeamsActivity
import com.tordetia.api.ApiError
import com.tordetia.models.User

import java.util.Date

class ErrorHandler(private val context: Context?, private val error: ApiError) {

    companion object {
        /**
         * Shared by all instances, so the five-second limit holds across separate errors.
         */
        private var lastShownError: Date? = null
    }

    fun handle() {
        // don't show more than one error within 5 seconds
        if (hasShownErrorRecently()) return
        // Stamped before the context checks, so an error dropped for a null or finishing context
        // still silences others for five seconds.
        ErrorHandler.lastShownError = Date()

        context ?: return

        if (context is BaseActivity && context.isFinishing) {
            return
        }

        when (error.errorCode) {
            ApiError.Code.CLIENT_DEPRECATED_ERROR -> onClientDeprecatedError()
            ApiError.Code.VALIDATION_ERROR -> onValidationError()
            ApiError.Code.INVALID_TEAM -> onInvalidTeam()
            ApiError.Code.UNAUTHORIZED -> onUnauthorized()
            ApiError.Code.NOT_FOUND_DIAGRAM -> ignoreAndReport()
            else -> onUnrecognizedError()
        }
    }

    private fun onClientDeprecatedError() {
        @Suppress("UNCHECKED_CAST")
        val url = (error.details as Map<String, Any>)["url"].toString()

        AlertDialog
            .Builder(context!!)
            .setTitle("Update required")
            .setMessage("There's a new version available for download")
            .setPositiveButton("Update") { dialog, which ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }
            .show()
    }

    /**
     * Handles error that indicates that the user's selected team
     * isn't a team that is a member of.
     */
    private fun onInvalidTeam() {
        AlertDialog
            .Builder(context!!)
            .setTitle("An error occurred")
            .setMessage("There was a problem with your selected team. Please select a new team.")
            .setPositiveButton("Go to teams") { dialog, _ ->
                val intent = Intent(context, ManageTeamsActivity::class.java)
                context.startActivity(intent)
            }
            .show()
    }

    /**
     * Handles error that refer to a missing resource.
     */
    private fun ignoreAndReport() {
        // Sends the error to Crashlytics without showing anything to the user.
        ApiErrors.reportToCrashlytics(null, error)
    }

    /**
     * Handles an unauthorized error and shows an appropriate message to the user.
     */
    private fun onUnauthorized() {
        if (!User.isSignedIn()) return
        // Signing out first means later unauthorized errors find no signed-in user and return
        // without a dialog.
        User.signOut()

        AlertDialog
            .Builder(context!!)
            .setTitle("An error occurred")
            .setMessage("There was a problem with your credentials. Please sign in again.")
            .setNeutralButton("Ok", null)
            .show()
    }

    private fun onUnrecognizedError() {
        AlertDialog
            .Builder(context!!)
            .setTitle("An error occurred")
            .setMessage(error.message)
            .setNeutralButton("Ok", null)
            .show()
    }

    private fun onValidationError() {
        // Shows the detail map as text; getErrorDetailsFormatted decides what null or non-map
        // details produce.
        AlertDialog
            .Builder(context!!)
            .setTitle("An error occurred")
            .setMessage(ApiErrors.getErrorDetailsFormatted(error))
            .setNeutralButton("Ok", null)
            .show()
    }

    /**
     * Returns true if a message box has already been shown in the
     * past 5 seconds, false otherwise.
     */
    private fun hasShownErrorRecently(): Boolean {
        // Whole seconds are compared: 4999 ms elapsed gives 4 and counts as recent, while 5000 ms
        // gives 5 and does not.
        return (ErrorHandler.lastShownError != null) &&
                ((Date().time - ErrorHandler.lastShownError!!.time) / 1000 < 5)
    }
}
