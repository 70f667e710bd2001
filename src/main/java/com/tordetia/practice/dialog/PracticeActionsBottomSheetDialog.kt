/*
 * Shows a bottom sheet of actions on a practice: change its time, save it to the library, cancel
 * it, or close the sheet. Each action calls the matching PracticeActionsListener method and then
 * dismisses the sheet. The listener is optional, so when none is set the rows only dismiss.
 * ButterKnife binds the click methods to the rows of the inflated layout, and onViewCreated clears
 * the sheet container's background.
 */
package com.tordetia.practice.dialog

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetia.R

class PracticeActionsBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        fun newInstance() = PracticeActionsBottomSheetDialog()
    }

    /**
     * Stays null until setPracticeActionsListener is called; every click handler reaches it
     * through a safe call.
     */
    private var practiceActionsListener: PracticeActionsListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_practice_actions_dialog, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTransparentBackground()
    }

    private fun setupTransparentBackground() {
        // The inflated view's parent is the container that holds it; clearing its tint and colour
        // leaves only the layout's own background visible.
        val bottomSheet = requireView().parent as View
        bottomSheet.backgroundTintMode = PorterDuff.Mode.CLEAR
        bottomSheet.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setPracticeActionsListener(practiceActionsListener: PracticeActionsListener) {
        this.practiceActionsListener = practiceActionsListener
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_change_practice_time)
    fun onChangePracticeTimeClicked() {
        practiceActionsListener?.onChangeTimeOfPractice()
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_save_practice_to_library)
    fun onSavePracticeClicked() {
        practiceActionsListener?.onSavePractice()
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_cancel_practice)
    fun onCancelPracticeClicked() {
        practiceActionsListener?.onCancelPractice()
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_cancel)
    fun onCancelClicked() {
        // Closing the sheet sends no callback.
        dismissAllowingStateLoss()
    }
}
