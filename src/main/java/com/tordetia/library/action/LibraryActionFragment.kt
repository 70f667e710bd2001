/*
 * Shows the repository's actions as a grid of groups and filters them by the text typed into a
 * search field. Typed text goes into searchQuery. After a 400 ms debounce it is paired with the
 * latest actions list, filtered off the main thread, and bound to the adapter with a span count
 * that depends on screen width. Data is fetched once in onCreate and again whenever a USER_UPDATED
 * or FAVORITE_UPDATED local broadcast arrives. Every result is pushed through actions.
 */
package com.tordetia.library.action

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kaopiz.kprogresshud.KProgressHUD
import com.tordetia.ActionRepository
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.models.Action
import com.tordetia.util.ErrorHandler

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class LibraryActionFragment : Fragment(), TextWatcher {
    /**
     * Reading either lateinit field before it is assigned throws, so both must be set before
     * onCreate runs.
     */
    lateinit var actionRepository: ActionRepository
    lateinit var defaultDispatcher: CoroutineDispatcher

    private var actionGroupList: RecyclerView? = null
    private var etSearchExercises: EditText? = null
    private var adapter: ActionLibraryAdapter? = null
    private var hud: KProgressHUD? = null
    private val searchQuery = MutableStateFlow("")
    /**
     * Each new value re-runs the filter for the current query, because processedActions maps over
     * this flow inside flatMapLatest.
     */
    internal val actions = MutableStateFlow<List<Action>>(listOf())

    // Pairs the current query with the actions whose titles contain it (case-insensitive)
    private val processedActions = searchQuery
        .debounce(400L)
        .flatMapLatest { query ->
            actions.map { list ->
                Pair(query, list.filter { it.title.contains(query, ignoreCase = true) })
            }
        }

    /**
     * Injection runs in onAttach so that the repository is in place before onCreate calls
     * refreshData.
     */
    override fun onAttach(context: Context) {
        (activity as BaseActivity).component.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If activity is null, hud stays null and the later show and dismiss calls are skipped by
        // their safe calls.
        activity?.let {
            hud = KProgressHUD.create(it, KProgressHUD.Style.SPIN_INDETERMINATE)
        }

        // Runs once per fragment instance, not each time the view is recreated.
        refreshData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_library_actions, container, false)
        actionGroupList = view.findViewById<View>(R.id.rv_action_groups) as RecyclerView
        etSearchExercises = view.findViewById(R.id.et_search_exercises)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Receiving either action triggers a fresh fetch through broadcastReceiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction("USER_UPDATED")
        intentFilter.addAction("FAVORITE_UPDATED")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, intentFilter)

        // Tapping a group opens ActionGridActivity and passes the group's name as the group_name
        // extra.
        adapter = ActionLibraryAdapter(requireContext()) { group ->
            requireContext().startActivity(Intent(requireContext(), ActionGridActivity::class.java).apply {
                putExtra("group_name", group.name)
            })
        }
        actionGroupList?.adapter = adapter
        // Starts with one column, and setLayoutType replaces the span count on each emission.
        actionGroupList?.layoutManager = GridLayoutManager(context, 1)

        // Seeds actions with whatever the repository holds now, and the fetch callback publishes
        // it again later.
        layout()

        listenActions()
    }

    private fun listenActions() {
        // flowOn moves the debounce and filtering upstream onto defaultDispatcher, while onEach
        // still runs in the view's lifecycleScope on the main thread, where the layout manager and
        // adapter are touched; collection stops when the view is destroyed.
        processedActions
            .flowOn(defaultDispatcher)
            .onEach { (query, actions) ->
                val listAsLists = query.isEmpty() && actions.size > 10
                // listAsLists is true only for an empty query with more than 10 actions. Even the
                // initial empty query waits the 400 ms debounce before the first bind.
                setLayoutType(listAsLists)
                adapter?.bind(actions, listAsLists)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun setLayoutType(listAsLists: Boolean) {
        val minItemColumnWidth = 400
        // On a 1080 px wide screen, listAsLists gives an item width of 800 and 1080 / 800 = 1
        // column. Otherwise the width is 400, giving 2 columns. On a 720 px screen, 720 / 800 = 0,
        // which is coerced up to 1.
        val itemWidth = if (listAsLists) minItemColumnWidth * 2 else minItemColumnWidth
        val desiredColumns = (
            requireContext().resources.displayMetrics.widthPixels / itemWidth
            ).coerceAtLeast(1)

        (actionGroupList?.layoutManager as GridLayoutManager).spanCount = desiredColumns
    }

    private fun layout() {
        actions.value = actionRepository.actions
    }

    private fun refreshData() {
        hud?.show()
        // The callback always dismisses the hud. It reports an error or republishes actions only
        // while the fragment still has a context.
        actionRepository.fetch { error ->
            hud?.dismiss()

            context?.let {
                if (error != null) {
                    ErrorHandler(it, error).handle()
                } else {
                    layout()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The watcher is attached only while the fragment is resumed.
        etSearchExercises?.addTextChangedListener(this)
    }

    override fun onPause() {
        etSearchExercises?.removeTextChangedListener(this)

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        hud?.dismiss()
        hud = null
        actionGroupList = null
        etSearchExercises = null

        // This unregistration pairs with the registration in onViewCreated, so each view instance
        // holds exactly one registration.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(broadcastReceiver)
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshData()
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val query = editable.toString()
        // A StateFlow ignores a value equal to its current one, so retyping the same text triggers
        // no new filtering.
        searchQuery.value = query
    }

    companion object
}
