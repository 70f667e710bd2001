/*
 * Shows the actions of one named group in a grid, filtered by a search box. onCreate looks the
 * group up and pushes it into actionGroup. The actions flow combines that group with searchQuery,
 * which afterTextChanged sets while the activity is resumed. listenActions hands each filtered
 * list to the adapter.
 */
package com.tordetia.library.action

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.ActionRepository
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.models.ActionGroup
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import kotlin.math.max
import kotlin.math.min

class ActionGridActivity : BaseActivity(), TextWatcher {
    companion object {
        const val GROUP_NAME = "group_name"
    }

    lateinit var actionRepository: ActionRepository
    private var adapter: ActionLibraryAdapter? = null
    lateinit var defaultDispatcher: CoroutineDispatcher
    val actionGroup = MutableStateFlow<ActionGroup?>(null)
    private val searchQuery = MutableStateFlow("")
    /**
     * Each new query cancels the previous inner flow and refilters the current group by title,
     * ignoring case; an empty query keeps every action. debounce(400) binds only lists that stay
     * unchanged for 400 ms.
     */
    private val actions = searchQuery.flatMapLatest { query ->
        actionGroup.filterNotNull().transform { group ->
            emit(group.actions.filter { action ->
                action.title.contains(query, ignoreCase = true)
            })
        }
    }.debounce(400)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills actionRepository and defaultDispatcher, so it must come before any use of them.
        component.inject(this)
        setContentView(R.layout.activity_action_list)

        val groupName = intent.getStringExtra(GROUP_NAME)
        if (groupName != null) {
            actionRepository.actionGroup(groupName)?.let { group ->
                actionGroup.value = group
                // Screen width divided by 400, clamped to 1..2: 1080 px gives 2 columns, 720 px
                // gives 1, and 300 px gives 0, which is raised to 1.
                val numCols =
                    max(1, min(2, baseContext.resources.displayMetrics.widthPixels / 400))
                adapter = ActionLibraryAdapter(this) {
                    // This is not used
                }
                findViewById<RecyclerView>(R.id.actionGrid).adapter = adapter
                findViewById<RecyclerView>(R.id.actionGrid).layoutManager = GridLayoutManager(this, numCols)
                title = group.name
            }

            // If no group was found, actionGroup stays null and filterNotNull emits nothing, so
            // the grid stays empty.
            listenActions()
        }
    }

    private fun listenActions() {
        // Filtering and debounce run on defaultDispatcher, while onEach runs in lifecycleScope.
        // Binding therefore happens on the main thread and stops when the activity is destroyed.
        actions
            .flowOn(defaultDispatcher)
            .onEach {
                adapter?.bind(it)
            }
            .launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        findViewById<EditText>(R.id.et_search_exercises)?.addTextChangedListener(this)
    }

    override fun onPause() {
        findViewById<EditText>(R.id.et_search_exercises)?.removeTextChangedListener(this)
        super.onPause()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        searchQuery.value = s.toString()
    }
}
