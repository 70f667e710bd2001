/*
 * Shows exercise collections in a RecyclerView, either as a grid or as a list. setupListener has
 * to run before any view holder is created, and setupData only takes effect while the adapter is
 * attached to a RecyclerView, because it posts its work there. Each incoming list is diffed
 * against a copy of the current one by DiffCallback. changeViewMode changes every row's view type
 * and ID at once and redraws everything.
 */
package com.tordetia.library.variations.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.R
import com.tordetia.library.exercise.ExercisesViewMode
import com.tordetia.library.exercise.ExercisesViewMode.GRID_VIEW
import com.tordetia.library.exercise.ExercisesViewMode.LIST_VIEW
import com.tordetia.models.ExerciseCollection

class ExerciseCollectionsAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Offset per view mode that is added to item IDs; a collection with a hashCode of 42 in a
         * mode with ordinal 1 gets the ID 1042.
         */
        private const val INDEX_GAP = 1000
    }

    private var exerciseCollections: ArrayList<ExerciseCollection> = arrayListOf()

    // Set only while attached, so setupData and changeViewMode do nothing through it when it is
    // null.
    private var recyclerView: RecyclerView? = null
    private var exercisesViewMode = GRID_VIEW
    private var onCollectionClickedListener: OnCollectionClickedListener? = null

    // Stable IDs come from getItemId, which lets RecyclerView match rows across updates.
    init {
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    // The same collection gets a different ID in each view mode, so its ID changes whenever the
    // mode changes.
    override fun getItemId(position: Int): Long =
            exerciseCollections[position].hashCode().toLong() + (exercisesViewMode.ordinal * INDEX_GAP)

    // Every row shares one view type, the current mode's ordinal, so the layout is chosen per mode
    // rather than per item.
    override fun getItemViewType(position: Int): Int =
            exercisesViewMode.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // LIST_VIEW gets the overview layout, and any other mode falls back to the grid item
        // layout; the listener must already be set through setupListener, or the non-null
        // assertion throws.
        return if (viewType == LIST_VIEW.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.exercise_collection_overview_item, parent, false)
            ExerciseCollectionOverviewViewHolder(view, onCollectionClickedListener!!)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.exercise_collection_item, parent, false)
            ExerciseCollectionViewHolder(view, onCollectionClickedListener!!)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        when (holder) {
            is ExerciseCollectionViewHolder -> {
                holder.bind(exerciseCollections[position])
            }
            is ExerciseCollectionOverviewViewHolder -> {
                holder.bind(exerciseCollections[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return exerciseCollections.size
    }

    fun setupData(list: List<ExerciseCollection>?) {
        // The work is posted to the RecyclerView's message queue, so nothing happens while the
        // adapter is detached, and the null check on list only runs once the post executes.
        recyclerView?.post {
            // Retry later while the RecyclerView is animating or computing its layout
            if (recyclerView?.isAnimating != true && recyclerView?.isComputingLayout != true) {
                if (list == null) return@post
                Log.e(ExerciseCollectionsAdapter::class.java.simpleName, "setupData ${list.size}")
                // The old list is copied so the diff works on a fixed snapshot; moves are not
                // detected.
                val diffCallback = DiffCallback(exerciseCollections.toList(), list)
                val diffResult = DiffUtil.calculateDiff(diffCallback, false)

                // The new data is stored before dispatch, so the insert, remove and change
                // notifications read the new contents.
                exerciseCollections = arrayListOf<ExerciseCollection>().apply {
                    addAll(list)
                }

                diffResult.dispatchUpdatesTo(this)
            } else {
                // Re-posting repeats the check on a later pass of the queue until the RecyclerView
                // is idle.
                recyclerView?.post {
                    setupData(list)
                }
            }

        }
    }

    // Every row's view type and ID change with the mode, so a full refresh is used instead of a
    // diff, and then the list returns to the top.
    @SuppressLint("NotifyDataSetChanged")
    fun changeViewMode(viewMode: ExercisesViewMode) {
        exercisesViewMode = viewMode
        notifyDataSetChanged()
        recyclerView?.scrollToPosition(0)
    }

    // Returns the adapter's list itself, not a copy; setupData swaps in a new list, so a held
    // reference stops following later updates.
    fun getData(): ArrayList<ExerciseCollection> {
        return exerciseCollections
    }

    fun setupListener(_listener: OnCollectionClickedListener) {
        onCollectionClickedListener = _listener
    }

    // Compares two list snapshots: rows are matched by id, and their contents are compared with
    // equals on the whole ExerciseCollection.
    private class DiffCallback(
            private val oldList: List<ExerciseCollection>,
            private val newList: List<ExerciseCollection>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList.getOrNull(oldItemPosition)?.id == newList.getOrNull(newItemPosition)?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val new = newList.getOrNull(newItemPosition)
            val old = oldList.getOrNull(oldItemPosition).also {
                if(it?.title?.contains("test", true) == true) {
                    Log.d(ExerciseCollectionsAdapter::class.java.simpleName, "old ${it.title} new ${new?.title} res ${it == new}")
                }
            }
            return  old == new
        }
    }

    // Handed to every view holder when it is created; it is called with a row position.
    interface OnCollectionClickedListener {

        fun onCollectionClicked(position: Int)

    }

}
