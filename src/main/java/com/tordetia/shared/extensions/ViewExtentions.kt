/*
 * Makes a bottom sheet dialog's container transparent once the dialog is shown.
 */
package com.tordetia.shared.extensions

import android.view.View

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

fun BottomSheetDialogFragment.setTransparentBackground() {
    // Does nothing if the fragment has no dialog yet, and the show listener replaces any earlier
    // one.
    dialog?.apply {
        setOnShowListener {
            findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundResource(android.R.color.transparent)
        }
    }
}
