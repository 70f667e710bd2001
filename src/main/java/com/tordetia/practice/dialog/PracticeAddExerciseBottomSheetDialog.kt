/*
 * Shows a bottom sheet for the exercise slot at a given position, offering undo, pick or cancel.
 * newInstance sets the position and a flag saying whether the exercise has changed, and the flag
 * decides whether the undo row shows. Undo and pick pass the position to an optional
 * PracticeEditListener and then dismiss the sheet.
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
import com.tordetia.practice.fragment.PracticeEditListener

class PracticeAddExerciseBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Both values are written into fields straight after construction, so they are in place
         * before onViewCreated reads them.
         */
        fun newInstance(position: Int, practiceExerciseHasChange: Boolean): PracticeAddExerciseBottomSheetDialog =
            PracticeAddExerciseBottomSheetDialog().also {
                it.position = position
                it.practiceExerciseHasChange = practiceExerciseHasChange
            }
    }

    private var practiceEditListener: PracticeEditListener? = null

    private var practiceExerciseHasChange = false

    /**
     * Passed unchanged to the listener; the sheet never checks its range.
     */
    private var position = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_add_exercise_dialog, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTransparentBackground()
        setupUI()
    }

    private fun setupTransparentBackground() {
        val bottomSheet = requireView().parent as View
        bottomSheet.backgroundTintMode = PorterDuff.Mode.CLEAR
        bottomSheet.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun setupUI() {
        // When practiceExerciseHasChange is false, the undo row is GONE, so it takes no space in
        // the sheet.
        requireView().run {
            findViewById<View>(R.id.rl_undo).visibility =
                if (practiceExerciseHasChange) View.VISIBLE else View.GONE
        }
    }

    fun setPracticeEditListener(practiceEditListener: PracticeEditListener) {
        this.practiceEditListener = practiceEditListener
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_undo)
    fun onUndoClicked() {
        // Undo reports the stored position; with no listener set, only the dismiss happens.
        practiceEditListener?.onUndo(position)
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_pick)
    fun onPick() {
        // Picking asks the listener to edit the exercise at the same stored position before the
        // sheet closes.
        practiceEditListener?.onEditExercise(position)
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_cancel)
    fun onCancelClicked() {
        dismissAllowingStateLoss()
    }
}
