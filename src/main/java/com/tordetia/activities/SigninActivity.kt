/*
 * Handles sign-up, sign-in and password reset on one form whose mode is held in isShowingSignUp.
 * The confirm button runs signUp or signIn depending on that flag, and toggleForm swaps the name
 * field and button labels while flipping it. Each network call disables its trigger button and
 * shows a spinner HUD until the callback returns; failures go to ErrorHandler, while a successful
 * sign-up or sign-in sets the user as current, returns RESULT_OK and finishes. Password reset uses
 * the email field or, when that is empty, asks for an address in a dialog.
 */
package com.tordetia.activities

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.kaopiz.kprogresshud.KProgressHUD
import com.tordetia.R
import com.tordetia.models.Session
import com.tordetia.models.Team
import com.tordetia.models.User
import com.tordetia.util.DeviceUtils
import com.tordetia.util.ErrorHandler
import com.tordetia.util.EventTracker

/**
 * A screen which allows new or existing users to sign in to the application
 */
class SigninActivity : BaseActivity() {

    companion object {
        val SIGNIN_RESULT_KEY = 44633
    }

    /**
     * Starts true, so confirm runs signUp until the first toggle; toggleForm flips it only after
     * updating the views.
     */
    private var isShowingSignUp = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)

        findViewById<Button>(R.id.signup_toggle).setOnClickListener {
            toggleForm()
        }
        findViewById<Button>(R.id.confirm_button).setOnClickListener {
            if (isShowingSignUp) {
                signUp()
            } else {
                signIn()
            }
        }
        findViewById<Button>(R.id.reset_password_button).setOnClickListener { resetPassword() }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not once per creation.
        EventTracker.track("Viewed sign in")
    }

    /**
     * From sign-up mode: the name field is hidden, confirm reads sign in, the toggle reads new
     * account and the flag becomes false; the other branch undoes each change.
     */
    private fun toggleForm() {
        if (isShowingSignUp) {
            findViewById<EditText>(R.id.user_name).setVisibility(View.GONE)
            findViewById<Button>(R.id.confirm_button).setText(R.string.sign_in)
            findViewById<Button>(R.id.signup_toggle).setText(R.string.new_account)
        } else {
            findViewById<EditText>(R.id.user_name).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.confirm_button).setText(R.string.sign_up)
            findViewById<Button>(R.id.signup_toggle).setText(R.string.existing_account)
        }
        isShowingSignUp = !isShowingSignUp
    }

    private fun resetPassword() {
        val emailEditText = findViewById<EditText>(R.id.user_email)
        // Whitespace-only input counts as empty, so an email field of spaces opens the dialog
        // instead of sending a request.
        if (emailEditText.text.toString().trim().isEmpty()) {
            showEmailInputDialog()
        } else {
            resetPassword(emailEditText.text.toString().trim())
        }
    }

    private fun showEmailInputDialog() {
        // The EditText is wrapped in a FrameLayout so that its FrameLayout.LayoutParams margins
        // are honoured inside the dialog view.
        val container = FrameLayout(this)
        val editText = EditText(this)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        val marginSize = DeviceUtils.dpToPixel(this, 12).toInt()
        params.setMargins(marginSize, marginSize, marginSize, 0)
        editText.layoutParams = params
        editText.setHint(R.string.mail)
        editText.setHintTextColor(ContextCompat.getColor(editText.context, R.color.colorSemiLightGray))
        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.black))
        editText.inputType = InputType.TYPE_CLASS_TEXT
        container.addView(editText)

        val builder = AlertDialog.Builder(this)
        builder.setView(container)
        builder.setPositiveButton(R.string.send_recovery_link) { _, _ ->
            val email = editText.text.toString().trim()
            resetPassword(email)
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }

        val dialog = builder.create()
        // Dialog buttons can only be fetched once the dialog is shown, so the positive button is
        // disabled here and then enabled only while the trimmed text is non-empty; typing two
        // spaces keeps it off.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = s.trim().isNotEmpty()
                    }
                }
            })
        }
        dialog.show()
    }

    private fun resetPassword(email: String) {
        // Disabled until the callback runs so repeated taps cannot start overlapping reset
        // requests; both outcomes re-enable it and dismiss the HUD.
        findViewById<Button>(R.id.reset_password_button).isEnabled = false
        val hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show()
        User.resetPassword(email) { _, error ->
            hud.dismiss()
            findViewById<Button>(R.id.reset_password_button).isEnabled = true
            if (error != null) {
                ErrorHandler(this, error).handle()
            } else {
                Snackbar.make(findViewById<View>(android.R.id.content), R.string.reset_password_success, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    private fun signUp() {
        val name = findViewById<EditText>(R.id.user_name).text.toString().trim()
        val email = findViewById<EditText>(R.id.user_email).text.toString().trim()
        val password = findViewById<EditText>(R.id.user_password).text.toString().trim()
        // All three trimmed fields must be non-blank; otherwise the tap does nothing and shows no
        // message.
        if (name.isNotBlank() && email.isNotBlank() && password.isNotBlank()) {
            findViewById<Button>(R.id.confirm_button).isEnabled = false
            val hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show()
            User.create(name, email, password) { user, error ->
                hud.dismiss()
                findViewById<Button>(R.id.confirm_button).isEnabled = true
                if (error != null) {
                    ErrorHandler(this, error).handle()
                } else {
                    user.setAsCurrent()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun signIn() {
        val email = findViewById<EditText>(R.id.user_email).text.toString().trim()
        val password = findViewById<EditText>(R.id.user_password).text.toString().trim()
        if (email.isNotBlank() && password.isNotBlank()) {
            findViewById<Button>(R.id.confirm_button).isEnabled = false
            val hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show()
            // On failure the error is shown before the HUD is dismissed and confirm is re-enabled;
            // on success confirm stays disabled until finish.
            Session.create(email, password) { session, error ->
                if (error != null) {
                    ErrorHandler(this, error).handle()
                    hud.dismiss()
                    findViewById<Button>(R.id.confirm_button).isEnabled = true
                } else {
                    session.user.setAsCurrent()
                    // Both arguments of the team fetch callback are ignored, so the activity
                    // returns RESULT_OK whether or not the fetch succeeds; the current user is set
                    // before it starts.
                    Team.fetchAll { _, _ ->
                        hud.dismiss()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }
}
