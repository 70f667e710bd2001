/*
 * Adds a shorthand for hearing an EditText's full text after each edit.
 */
package com.tordetia.shared.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.onChange(afterTextChanged: (text: String) -> Unit) {
    // Each call adds another watcher and none is removed, so callbacks from earlier calls keep
    // running.
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
