/*
 * Shows a bottom sheet of options on a practice template: edit, delete or cancel. A read-only flag
 * passed to newInstance is kept in the arguments, and setupUI hides the edit and delete rows when
 * it is set. Edit and delete call the PracticeTemplateOptionsClickListener given to
 * setOptionsClickListener and then dismiss the sheet.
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

class PracticeTemplateOptionsDialog : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(readOnly: Boolean) = PracticeTemplateOptionsDialog().also {
            // The flag is stored under the key arg_read_only, which isReadOnly reads back; when
            // there are no arguments, it counts as false.
            it.arguments = Bundle().apply { putBoolean("arg_read_only", readOnly) }
        }
    }

    /**
     * Lateinit: tapping edit or delete before setOptionsClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var optionsClickListener: PracticeTemplateOptionsClickListener

    /**
     * Kept in the arguments, so a sheet that is recreated keeps it.
     */
    private val isReadOnly get() = arguments?.getBoolean("arg_read_only") ?: false

    interface PracticeTemplateOptionsClickListener {
        fun onEditClicked()
        fun onDeleteClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_practice_template_options_dialog, container, false)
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
        // Both rows follow the same rule, written two ways: readOnly true makes edit and delete
        // GONE, leaving the cancel row, and false shows both.
        requireView().run {
            findViewById<View>(R.id.rl_edit_template).visibility =
                if (!isReadOnly) View.VISIBLE else View.GONE
            findViewById<View>(R.id.rl_delete_template).visibility =
                if (isReadOnly) View.GONE else View.VISIBLE
        }
    }

    fun setOptionsClickListener(optionsClickListener: PracticeTemplateOptionsClickListener) {
        this.optionsClickListener = optionsClickListener
    }

    @OnClick(R.id.rl_edit_template)
    protected fun onEditPracticeClicked() {
        // The listener is told first; the sheet then closes even if the host's state has already
        // been saved.
        optionsClickListener.onEditClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_delete_template)
    protected fun onDeletePracticeClicked() {
        optionsClickListener.onDeleteClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_cancel)
    protected fun onCancelClicked() {
        // Cancel closes the sheet without calling the listener.
        dismissAllowingStateLoss()
    }
}
