/*
 * Shows one practice slot: a single exercise, an exercise collection, or an empty placeholder
 * inviting the user to add one. The host builds it through newInstance, then assigns position,
 * listener and fetcher; onViewCreated reads the bundle and draws the slot through updateUI. The
 * two tap handlers ask the fetcher whether the slot has a pending change, open the matching bottom
 * sheet or call the listener directly, and hand the PracticeEditListener on to the sheet.
 */
package com.tordetia.practice.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import butterknife.OnClick

import com.tordetia.R
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.variations.adapter.model.IExerciseCollectionModel
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.ExercisePractice
import com.tordetia.practice.dialog.PracticeAddExerciseBottomSheetDialog
import com.tordetia.practice.dialog.PracticeExerciseActionsBottomSheetDialog
import com.tordetia.views.ExerciseCollectionView
import com.tordetia.views.PracticeExerciseView

class PracticeExerciseFragmentNew : BaseFragment() {

    /**
     * Loaded from ARG_EXERCISE in readExtras, which replaces any value assigned earlier whenever
     * arguments exist.
     */
    var exercisePractice: ExercisePractice? = null
    /**
     * Slot index supplied by the host and never read from the bundle, so it stays 0 unless
     * assigned; every fetcher, listener and dialog call passes it.
     */
    var position: Int = 0
    /**
     * Defaults to true both here and when ARG_EDITABLE is missing; false hides the more button in
     * updateUI.
     */
    var isEditable = true
    var practiceEditListener: PracticeEditListener? = null
    /**
     * Optional; when null, both tap handlers act as if the slot had no pending change.
     */
    var practiceExerciseChangeFetcher: PracticeExerciseChangeFetcher? = null


    override fun getTitleId(): Int = R.string.manage_practice

    override fun getLayoutIdentifier(): Int = R.layout.fragment_practice_exercise_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before choosing the item, because it loads exercisePractice from the
        // arguments.
        readExtras()
        // Prefer the single exercise, fall back to the collection
       val item = if(exercisePractice?.exercise == null) {
            exercisePractice?.exerciseCollection
        } else exercisePractice?.exercise
        updateUI(item)
    }

    /**
     * Does nothing when the fragment has no arguments, leaving the fields as assigned.
     */
    fun readExtras() {
        arguments?.apply {
            exercisePractice = getSerializable(ARG_EXERCISE) as ExercisePractice
            isEditable = getBoolean(ARG_EDITABLE, true)
        }
    }

    /**
     * Writes the new practice into the arguments so a later readExtras picks it up, then redraws
     * at once using the same exercise-first choice as onViewCreated.
     */
    fun updateExercisePractice(exercisePractice: ExercisePractice) {
        arguments?.apply {
            putSerializable(ARG_EXERCISE, exercisePractice)
        }
        val item = exercisePractice.exercise ?: exercisePractice.exerciseCollection
        updateUI(item)
    }

    /**
     * A non-null model hides the empty placeholder and fills the container; null clears the
     * container, shows the placeholder and hides the more button.
     */
    private fun updateUI(item: IExerciseCollectionModel?) {
        if(item != null) {
            view?.findViewById<FrameLayout>(R.id.empty_exercise_root)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_more)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_more)?.visibility = if (isEditable) View.VISIBLE else View.GONE

            // A model that is neither an Exercise nor an ExerciseCollection leaves the previous
            // child in the container.
            when(item) {
                is Exercise -> {
                    // Cleared first so repeated updates do not stack views in the container.
                    view?.findViewById<FrameLayout>(R.id.fl_exercise_item_container)?.removeAllViews()
                    val exerciseView = PracticeExerciseView(requireContext())
                    view?.findViewById<FrameLayout>(R.id.fl_exercise_item_container)?.addView(
                        exerciseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    exerciseView.setupExercise(item)

                }
                is ExerciseCollection -> {
                    view?.findViewById<FrameLayout>(R.id.fl_exercise_item_container)?.removeAllViews()
                    val collectionView = ExerciseCollectionView(requireContext())
                    view?.findViewById<FrameLayout>(R.id.fl_exercise_item_container)?.addView(
                        collectionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    collectionView.setupCollection(item)
                }
            }
        } else {
            view?.findViewById<FrameLayout>(R.id.fl_exercise_item_container)?.removeAllViews()
            view?.findViewById<FrameLayout>(R.id.empty_exercise_root)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_more)?.visibility = View.GONE

        }
    }

    @OnClick(R.id.empty_exercise_root)
    fun onAddExerciseClicked() {
        // A null fetcher or no recorded change sends the tap straight to onEditExercise; otherwise
        // the add sheet opens for this slot and gets the listener only if one is set.
        if (practiceExerciseChangeFetcher?.fetchChangeKindIfAny(position) != null) {
            PracticeAddExerciseBottomSheetDialog.newInstance(this.position, true).also { bottomSheetFragment ->
                practiceEditListener?.let {
                    bottomSheetFragment.setPracticeEditListener(it)
                }
            }.show(parentFragmentManager, "")
        } else {
            practiceEditListener?.onEditExercise(this.position)
        }
    }

    @OnClick(R.id.iv_more)
    fun onClickMore() {
        // Null when no fetcher is set or the slot has no change; the actions sheet receives it
        // unchanged.
        val changeKind = practiceExerciseChangeFetcher?.fetchChangeKindIfAny(position)
        PracticeExerciseActionsBottomSheetDialog.newInstance(this.position, changeKind).also {
            practiceEditListener?.let { listener -> it.setPracticeEditListener(listener) }
        }.show(parentFragmentManager, "")
    }


    companion object {
        const val ARG_EXERCISE = "arg_exercise"
        const val ARG_EDITABLE = "arg_editable"

        /**
         * Writes the same two keys that readExtras reads back.
         */
        @JvmStatic
        fun newInstance(item: ExercisePractice, isEditable: Boolean) =
            PracticeExerciseFragmentNew().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_EXERCISE, item)
                    putBoolean(ARG_EDITABLE, isEditable)
                }
            }
    }
}
