/*
 * Hosts one titled section of exercises in a SectionView whose nested list is driven by an
 * ExerciseListAdapter. setData stores the list and decides whether to start folded. layout then
 * submits either the first DEFAULT_FOLD_SIZE items or all of them, and refreshes the title and the
 * show more button, which toggles the fold. header and setShouldTryToFold are read during layout
 * and setData, so they must be set before setData. Compact sections scroll as one horizontal row;
 * others use a two-column grid or a vertical list, depending on the view mode.
 */
package com.tordetia.library.exercise

import android.content.Context
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordetia.R
import com.tordetia.fragments.PracticeExerciseFragment
import com.tordetia.models.Exercise
import com.tordetia.shared.section.SectionView

/**
 * View holder for Exercise Section item view
 */
class ExerciseSectionViewHolder(
    private val context: Context,
    private val editListener: PracticeExerciseFragment.EditPracticeListener?,
    private val compact: Boolean,
    private val onExerciseChooseListener: ExerciseSectionAdapter.OnExerciseChooseListener?
) : RecyclerView.ViewHolder(SectionView(context)) {

    companion object {
        /**
         * Number of exercises kept visible while folded.
         */
        val DEFAULT_FOLD_SIZE = 4
    }

    private var shouldTryToFold: Boolean = false
    private var isFolded: Boolean = false
    var header: String? = null
    /**
     * Applied as reverseLayout to the grid and list layout managers.
     */
    var reversedDirection: Boolean = false
        private set

    private lateinit var adapter: ExerciseListAdapter
    var exercises: List<Exercise> = arrayListOf()
        private set
    /**
     * Starts as grid, so the adapter and layout manager built in init are for grid mode.
     */
    private var viewMode : ExercisesViewMode = ExercisesViewMode.GRID_VIEW

    init {
        adapter = ExerciseListAdapter(editListener, compact, viewMode, onExerciseChooseListener)
        // The section spans the parent width and wraps its height.
        itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        (itemView as SectionView).run {
            when {
                compact -> {
                    setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
                    compact()
                }
                else -> setupLayoutManager()
            }
            setAdapter(adapter)
        }
        itemView.findViewById<Button>(R.id.show_more).setOnClickListener { toggleFold() }
    }

    fun setShouldTryToFold(shouldTryToFold: Boolean) {
        this.shouldTryToFold = shouldTryToFold
    }

    private fun toggleFold() {
        isFolded = !isFolded

        layout()
    }

    /**
     * Builds a fresh adapter carrying the new view mode, alongside a new layout manager; compact
     * sections keep their single horizontal row.
     */
    fun changeViewMode(mode: ExercisesViewMode) {
        viewMode = mode
        if (!compact) setupLayoutManager()
        adapter = ExerciseListAdapter(
            editListener,
            compact,
            viewMode,
            onExerciseChooseListener
        )
        (itemView as SectionView).setNewAdapter(adapter)
    }

    private fun setupLayoutManager() {
        (itemView as SectionView).run {
            when(viewMode) {
                ExercisesViewMode.GRID_VIEW -> {
                    val layoutManager = GridLayoutManager(context, 2)
                    layoutManager.reverseLayout = reversedDirection
                    setLayoutManager(layoutManager)
                }
                ExercisesViewMode.LIST_VIEW -> {
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.reverseLayout = reversedDirection
                    setLayoutManager(layoutManager)
                }
            }
        }
    }

    private fun layout() {
        (itemView as SectionView).run {
            val data = if (isFolded) {
                // With 7 exercises folded, the sublist holds items 0 to 3; min keeps a shorter
                // list from overflowing.
                exercises.subList(0, Math.min(DEFAULT_FOLD_SIZE, exercises.size))
            } else {
                exercises
            }
            adapter.submitList(data)
            setTitle(header)
        }
        itemView.findViewById<Button>(R.id.show_more).visibility = when {
            // Four or fewer exercises never need folding, so the button is hidden.
            exercises.size <= DEFAULT_FOLD_SIZE -> {
                View.GONE
            }
            else -> {
                View.VISIBLE
            }
        }
        itemView.findViewById<Button>(R.id.show_more).text = when {
            isFolded -> {
                itemView.run {
                        // Both labels show the count beyond the fold: with 7 exercises, show_more
                        // and show_less each get 3.
                        context.getString(R.string.show_more, exercises.size - DEFAULT_FOLD_SIZE)
                }
            }
            else -> {
                itemView.run {
                        context.getString(R.string.show_less, exercises.size - DEFAULT_FOLD_SIZE)
                }
            }
        }
    }

    fun setData(exercises: List<Exercise>) {
        this.exercises = exercises
        // Starts folded only when folding is requested and there are more than four items; for
        // example, 6 items fold and 4 do not.
        isFolded = shouldTryToFold && this.exercises.size > DEFAULT_FOLD_SIZE

        layout()
    }
}
