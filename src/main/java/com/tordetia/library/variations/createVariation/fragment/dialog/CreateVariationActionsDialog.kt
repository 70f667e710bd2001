/*
 * Shows a bottom sheet of actions for one container of a variation being built: remove its
 * exercise, pick one from the library, or cancel. newInstance puts the container id into the
 * arguments, and onCreate copies it into selectedContainerId. The remove and pick buttons hand
 * that id to the listener set through setupCreateVariationActionsClickListener and then close the
 * sheet, while cancel only closes it. ButterKnife wires the click handlers when the view is
 * inflated, and onViewCreated clears the background of the sheet's parent view.
 */
package com.tordetia.library.variations.createVariation.fragment.dialog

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

class CreateVariationActionsDialog : BottomSheetDialogFragment() {

    /**
     * Set only through setupCreateVariationActionsClickListener. The remove and pick clicks read
     * it, so it must be set before either button is clicked, or the lateinit access throws.
     */
    private lateinit var createVariationActionsListener: OnCreateVariationActionsClickListener

    /**
     * Stays -1 only when the fragment has no arguments at all. When arguments exist but lack the
     * key, getInt yields 0.
     */
    private var selectedContainerId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readExtras()
    }

    private fun readExtras() {
        arguments?.let {
            selectedContainerId = it.getInt(ARG_SELECTED_CONTAINER_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_variation_actions_dialog, container, false).also {
            // Binding links the @OnClick methods below to the buttons of the inflated layout;
            // without it no button reacts.
            ButterKnife.bind(this, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTransparentBackground()
    }

    private fun setupTransparentBackground() {
        (requireView().parent as View).apply {
            backgroundTintMode = PorterDuff.Mode.CLEAR
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setupCreateVariationActionsClickListener(_listener: OnCreateVariationActionsClickListener) {
        createVariationActionsListener = _listener
    }

    @OnClick(R.id.create_variation_actions_dialog_remove_exercise_button)
    fun onRemoveExerciseClicked() {
        createVariationActionsListener.onRemoveClicked(selectedContainerId)
        // The listener is told before the sheet closes; dismissAllowingStateLoss still dismisses
        // if the state has already been saved.
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.create_variation_actions_dialog_pick_exercise_button)
    fun onPickFromLibraryClicked() {
        createVariationActionsListener.onPickFromLibraryClicked(selectedContainerId)
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.create_variation_actions_dialog_cancel_button)
    fun onCancelClicked() {
        dismissAllowingStateLoss()
    }

    interface OnCreateVariationActionsClickListener {
        fun onRemoveClicked(selectedContainer: Int)
        fun onPickFromLibraryClicked(selectedContainer: Int)
    }

    companion object {
        private const val ARG_SELECTED_CONTAINER_ID = "container_id"

        @JvmStatic
        fun newInstance(selectedContainerId: Int): CreateVariationActionsDialog {
            val fragment = CreateVariationActionsDialog()

            val args = Bundle()
            args.putInt(ARG_SELECTED_CONTAINER_ID, selectedContainerId)
            fragment.arguments = args

            return fragment
        }
    }
}
