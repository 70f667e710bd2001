/*
 * Shows the lesson list in a RecyclerView with pull to refresh, loading it through Lesson.fetchAll
 * and handing the results to a LessonAdapter that outlives the view. The status field decides
 * whether a load call starts a fetch: it does not when a fetch is running or has already
 * succeeded. onRefresh marks the data STALE and calls loadData. Local USER_UPDATED and
 * LESSON_UPDATED broadcasts also lead to onRefresh. The list's scroll state is captured in onPause
 * and onRefresh, stored in the bundle, and restored on each new layout manager.
 */
package com.tordetia.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tordetia.R
import com.tordetia.adapters.LessonAdapter
import com.tordetia.models.Lesson
import com.tordetia.util.ErrorHandler
import com.tordetia.util.EventTracker

class LessonsFragment : BaseFragment() {

    private val adapter = LessonAdapter()
    /**
     * LOADED and LOADING block a new fetch in loadData, while NOT_LOADED, STALE and ERROR let one
     * start.
     */
    private var status = LoadStatus.NOT_LOADED
    /**
     * Holds the layout manager state between the moment it is captured and the moment loadData
     * restores it onto a new manager.
     */
    private var listSavedState: Parcelable? = null

    override fun getLayoutIdentifier(): Int {
        return R.layout.fragment_lessons
    }

    override fun getTitleId(): Int {
        return R.string.lessons_title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lessons, container, false)
    }

    override fun setIsSelected(isSelected: Boolean) {
        super.setIsSelected(isSelected)

        if (isSelected) {
            EventTracker.track("Viewed lessons")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads back the state written by onSaveInstanceState.
        listSavedState = savedInstanceState?.getParcelable(LIST_STATE_KEY)

        this.view!!.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh_layout).setOnRefreshListener { onRefresh() }

        // register for changes to the current user and to lessons
        val filter = IntentFilter()
        filter.addAction("USER_UPDATED")
        filter.addAction("LESSON_UPDATED")
        // Registered once per view, matching the unregister in onDestroyView.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, filter) }

        loadData()
    }

    override fun onPause() {
        val layoutManager = view?.findViewById<RecyclerView>(R.id.lessons_recycler_view)?.layoutManager
        // Captured while the list still exists, so onSaveInstanceState and the next loadData have
        // a position to restore.
        listSavedState = layoutManager?.onSaveInstanceState()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the snapshot taken at the last onPause or onRefresh, not a fresh one.
        outState.putParcelable(LIST_STATE_KEY, listSavedState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a broadcast after the view is gone would reach loadData, where view!!
        // throws.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver) }
    }

    /**
     * Every action in the filter leads to the same refresh, and the intent's contents are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRefresh()
        }
    }

    private fun onRefresh() {
        val layoutManager = view?.findViewById<RecyclerView>(R.id.lessons_recycler_view)?.layoutManager
        // Taken before loadData replaces the layout manager, so the refreshed list keeps its
        // scroll position.
        listSavedState = layoutManager?.onSaveInstanceState()

        // STALE lets loadData run again even after a successful load; a fetch still in progress is
        // left to finish instead of starting a second one.
        if (status != LoadStatus.LOADING) status = LoadStatus.STALE

        loadData()
    }

    private fun loadData() {
        // Attached on every call, so a view recreated after a load (e.g. back from the back stack)
        // shows the lessons the adapter already holds.
        view!!.findViewById<RecyclerView>(R.id.lessons_recycler_view).adapter = adapter
        val manager = LinearLayoutManager(context)
        // A new manager is made on every call, so restoring the saved state is what keeps the
        // position.
        manager.onRestoreInstanceState(listSavedState)
        view!!.findViewById<RecyclerView>(R.id.lessons_recycler_view).layoutManager = manager

        // For example, a refresh during a fetch still reattaches the list, but returns here
        // without a second fetch.
        if (status == LoadStatus.LOADED || status == LoadStatus.LOADING) return
        status = LoadStatus.LOADING

        view!!.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh_layout).isRefreshing = true

        // The callback uses view? because the view may be destroyed by the time it runs.
        Lesson.fetchAll { lessons, error ->
            view?.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh_layout)?.isRefreshing = false
            // An error wins over any lessons. If both are null, status is left STALE, so the next
            // refresh starts another load.
            status = LoadStatus.STALE
            if (error != null) {
                status = LoadStatus.ERROR
                ErrorHandler(context, error).handle()
            } else if (lessons != null) {
                status = LoadStatus.LOADED
                adapter.bind(lessons)
            }
        }
    }

    enum class LoadStatus {
        NOT_LOADED,
        LOADING,
        LOADED,
        STALE,
        ERROR,
    }

    companion object {
        private const val LIST_STATE_KEY = "LIST_STATE_KEY"
    }
}
