/*
 * Shows a bottom sheet of actions on the exercise at a given position: undo, replace, remove or
 * cancel. newInstance sets the position and the kind of pending change, if there is one, and
 * setupUI uses that kind to show or hide the undo row and to choose its label. Undo, replace and
 * remove each pass the position to an optional PracticeEditListener, then dismiss the sheet.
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
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetia.R
import com.tordetia.practice.fragment.PracticeChangeKind
import com.tordetia.practice.fragment.PracticeEditListener

class PracticeExerciseActionsBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(position: Int, practiceChangeKind: PracticeChangeKind?): PracticeExerciseActionsBottomSheetDialog =
            PracticeExerciseActionsBottomSheetDialog().also {
                it.position = position
                it.practiceChangeKind = practiceChangeKind
            }
    }

    private var practiceEditListener: PracticeEditListener? = null

    /**
     * Null means there is nothing to undo; a non-null kind makes the undo row visible.
     */
    private var practiceChangeKind : PracticeChangeKind? = null

    private var position = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_practice_exercise_actions_dialog, container, false)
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
        requireView().run {
            findViewById<View>(R.id.rl_undo).visibility =
                if (practiceChangeKind != null) View.VISIBLE else View.GONE
        }
        // The label depends on the kind: DELETE shows the undo-remove text, and every other kind
        // shows the undo-exchange text. When the kind is null this block is skipped, and the row
        // is already hidden.
        practiceChangeKind?.run {
            if (this == PracticeChangeKind.DELETE) {
                requireView().findViewById<TextView>(R.id.tv_undo_text).text = getString(R.string.undo_remove_exercise)
            } else {
                requireView().findViewById<TextView>(R.id.tv_undo_text).text = getString(R.string.undo_exchange_exercise)
            }
        }
    }

    fun setPracticeEditListener(practiceEditListener: PracticeEditListener) {
        this.practiceEditListener = practiceEditListener
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_undo)
    fun onUndoClicked() {
        // Undo receives the same position the sheet was created for, as do replace and remove
        // below.
        practiceEditListener?.onUndo(position)
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_replace)
    fun onReplace() {
        practiceEditListener?.onEditExercise(position)
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_remove)
    fun onRemove() {
        // The removal itself is left to the listener; the sheet only reports the position and
        // closes.
        practiceEditListener?.onRemoveExercise(position)
        dismissAllowingStateLoss()
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.rl_cancel)
    fun onCancelClicked() {
        // Closing the sheet sends no callback.
        dismissAllowingStateLoss()
    }
}
