/*
 * Shows a bottom sheet of library actions, set up by a serializable model passed in the fragment
 * arguments. newInstance stores the model in a Bundle, and onCreate reads it back. onViewCreated
 * then uses it to set the favourite icon and choose which action rows are visible. Each row is
 * bound through ButterKnife click annotations; a click goes to the optional listener and then
 * dismisses the sheet. The listener is kept only in a field, so it must be set on every instance,
 * including one the system recreates.
 */
package com.tordetia.library.dialog.library_actions

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetia.R
import com.tordetia.library.dialog.library_actions.enums.LibraryContextActionsType
import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel

/**
 * Fragment that hold library actions
 */
class LibraryActionsBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * The model goes into the arguments Bundle because the framework recreates fragments through
     * the empty constructor, and only the arguments survive that.
     */
    companion object {

        // Fragment tag
        @JvmStatic
        val TAG = LibraryActionsBottomSheetDialog::class.simpleName

        // Argument key to show content representation model
        const val ARG_LIBRARY_CONTENT_REPRESENTATION_MODEL = "arg_library_content_representation_model"

        // Create new instance of bottom sheet dialog
        @JvmStatic
        fun newInstance(contentModel: LibraryContentRepresentationModel): LibraryActionsBottomSheetDialog {
            return LibraryActionsBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    // This needs LibraryContentRepresentationModel to be Serializable; readExtras
                    // reads it back under the same key.
                    putSerializable(ARG_LIBRARY_CONTENT_REPRESENTATION_MODEL, contentModel)
                }
            }
        }
    }

    // Content model that represent all data required to set ui
    private var contentRepresentationModel: LibraryContentRepresentationModel? = null

    // Listener about actions click
    private var actionsClickListener: OnLibraryActionClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is read here, before onCreateView and onViewCreated, so setupUI can use it.
        readExtras()
    }

    private fun readExtras() {
        arguments?.let {
            contentRepresentationModel = it.getSerializable(ARG_LIBRARY_CONTENT_REPRESENTATION_MODEL) as LibraryContentRepresentationModel
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_library_actions_dialog, container, false)
        // Binding here connects the @OnClick methods below to the inflated rows; without it no
        // action row responds to clicks.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTransparentBackground()
        setupUI()
    }

    private fun setupUI() {
        // If no model was read, the layout keeps its default icon and row visibility.
        contentRepresentationModel?.let { model ->
            view?.findViewById<ImageView>(R.id.iv_add_to_favorite)!!.setImageResource(if (model.favorite) R.drawable.ic_favorite else R.drawable.ic_favorite_outline)

            // Delete and edit are only ever made visible here; for a non-editable model they stay
            // as the layout defines them.
            if (model.editable) {
                view?.findViewById<RelativeLayout>(R.id.rl_delete)!!.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_edit)!!.visibility = View.VISIBLE
            }

            // For example, CREATE_EXERCISE hides favourite and help and shows create new exercise.
            // CREATE_EXERCISE_COLLECTION hides the same rows but shows create new variation. Any
            // other type keeps the layout defaults.
            when (model.contextActionType) {
                LibraryContextActionsType.CREATE_EXERCISE -> {
                    view?.findViewById<RelativeLayout>(R.id.rl_add_to_favourite)!!.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.rl_help)!!.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.rl_create_new_exercise)!!.visibility = View.VISIBLE
                }
                LibraryContextActionsType.CREATE_EXERCISE_COLLECTION -> {
                    view?.findViewById<RelativeLayout>(R.id.rl_add_to_favourite)!!.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.rl_help)!!.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.rl_create_new_variation)!!.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    /**
     * Add transparent background
     */
    private fun setupTransparentBackground() {
        // The parent is the sheet container that holds this fragment's view; clearing its tint and
        // colour leaves only the inflated layout's own background visible.
        val bottomSheet = requireView().parent as View
        bottomSheet.backgroundTintMode = PorterDuff.Mode.CLEAR
        bottomSheet.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Setup actions click listener to react on it
     * @param _listener | Click listener
     */
    fun setupActionsClickListener(_listener: OnLibraryActionClickListener) {
        // This is held only in a field and is not saved, so a recreated sheet has no listener and
        // its actions only dismiss it.
        actionsClickListener = _listener
    }

    /**
     * Every action handler follows the same order: notify the listener if one is set, then
     * dismiss. dismissAllowingStateLoss closes the sheet even after the state has been saved,
     * instead of throwing.
     */
    @OnClick(R.id.rl_create_new_exercise)
    fun onCreateNewExerciseClicked() {
        actionsClickListener?.onCreateExerciseActionClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_create_new_variation)
    fun onCreateNewVariationClicked() {
        actionsClickListener?.onCreateVariationActionClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_help)
    fun onHelpClicked() {
        actionsClickListener?.onHelpClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_add_to_favourite)
    fun onFavouriteClicked() {
        // Sends the favourite state the sheet was opened with, not a toggled value; the listener
        // decides what to do with it. This needs a model to have been read.
        actionsClickListener?.onFavoriteClicked(contentRepresentationModel?.favorite!!)
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_delete)
    fun onDeleteClicked() {
        actionsClickListener?.onDeleteClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_edit)
    fun onEditClicked() {
        actionsClickListener?.onEditClicked()
        dismissAllowingStateLoss()
    }

    @OnClick(R.id.rl_cancel)
    fun onCancelClicked() {
        // Cancel only closes the sheet and never calls the listener.
        dismissAllowingStateLoss()
    }
}
