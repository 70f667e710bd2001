/*
 * Shows a bottom sheet with three ways to create a practice, plus cancel; each of the three
 * options calls the listener given to setPracticeActionsListener and then dismisses the sheet.
 * onCreateView inflates the layout and binds it with ButterKnife, and onViewCreated then makes the
 * surrounding sheet container transparent. The listener has to be set before any option is tapped.
 */
package com.tordetia.practice.dialog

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

class CreatePracticeOptionsDialog : BottomSheetDialogFragment() {
    /**
     * Lateinit: an option tapped before setPracticeActionsListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var createPracticeOptionsClickListener: CreatePracticeOptionsClickListener

    interface CreatePracticeOptionsClickListener {
        fun onGeneratePracticeClicked()
        fun onCreateFromScratchClicked()
        fun onCreateFromSavedPracticeClicked()
    }

    companion object {
        fun newInstance() = CreatePracticeOptionsDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_create_practice_options_dialog, container, false)
        // Binding connects the @OnClick methods below to the rows in the inflated view; without
        // it, taps do nothing.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTransparentBackground()
        setupUI()
    }

    private fun setupTransparentBackground() {
        // The inflated view's parent is the sheet's container; clearing its tint and colour leaves
        // only the layout's own background visible.
        val bottomSheet = requireView().parent as View
        bottomSheet.backgroundTintMode = PorterDuff.Mode.CLEAR
        bottomSheet.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun setupUI() {

    }

    fun setPracticeActionsListener(createPracticeOptionsClickListener: CreatePracticeOptionsClickListener) {
        this.createPracticeOptionsClickListener = createPracticeOptionsClickListener
    }

    @OnClick(R.id.rl_generate_practice)
    protected fun onGeneratePracticeClicked() {
        createPracticeOptionsClickListener.onGeneratePracticeClicked()
        // dismissAllowingStateLoss closes the sheet even when the host's state has already been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_create_from_scratch)
    protected fun onCreateFromScratchClicked() {
        createPracticeOptionsClickListener.onCreateFromScratchClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_create_from_saved_practice)
    protected fun onCreateFromSavedPracticeClicked() {
        createPracticeOptionsClickListener.onCreateFromSavedPracticeClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_cancel)
    protected fun onCancelClicked() {
        // Cancel closes the sheet without telling the listener.
        dismissAllowingStateLoss()
    }
}
