/*
 * Shows a list of teams and forwards row taps, the create button and search text to
 * ManageTeamsViewModel, then renders the events the view model emits back. Teams are reloaded on
 * every onResume, so coming back from CreateTeamActivity refreshes the list. The editing flag is
 * the shared state behind edit mode: menu clicks and createTeam set it, then reloadDeleteButtons
 * shows or hides each row's delete button and invalidates the menu so onPrepareOptionsMenu swaps
 * the done and edit items.
 */
package com.tordetia.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import butterknife.ButterKnife
import com.tordetia.R
import com.tordetia.activities.viewModels.ManageTeamsViewModel
import com.tordetia.adapters.TeamsAdapter
import com.tordetia.api.ApiError
import com.tordetia.models.Team
import com.tordetia.util.ErrorHandler
import com.tordetia.util.FlowUtils.launchWhenCreated
import kotlinx.android.synthetic.main.activity_manage_teams.*
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

class ManageTeamsActivity : BaseActivity() {

    /**
     * Supplied by component.inject in onCreate, which must run before the ViewModelProvider line
     * reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ManageTeamsViewModel

    /**
     * Readable from outside but only changed in this class; false hides the delete buttons and
     * shows the edit menu item.
     */
    var editing = false
        private set
    /**
     * Created in onCreate; showList replaces its whole contents on each ShowTeams event.
     */
    private var teamsAdapter: TeamsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_manage_teams)
        ButterKnife.bind(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(ManageTeamsViewModel::class.java)

        title = getString(R.string.manage_teams)

        teamsAdapter = TeamsAdapter(this, R.layout.team_list_item)
        teams_list?.setAdapter(teamsAdapter)
        teams_list?.setOnItemClickListener { _, _, position, _ ->
            val team = teamsAdapter?.getItem(position)
            viewModel.onItemSelected(team)
        }

        create_team_button.setOnClickListener { viewModel.onCreateTeam() }
        et_search_exercises.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = viewModel.onQueryTyped(s.toString())
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        viewModel.eventFlow.onEach {
            handleEvent(it)
        }.launchWhenCreated(lifecycleScope)
    }

    fun onLoadTeams() {
        viewModel.onLoadTeams()
    }

    /**
     * Runs on first start and on every return, e.g. back from CreateTeamActivity, so a newly
     * created team is fetched without extra wiring.
     */
    override fun onResume() {
        super.onResume()
        onLoadTeams()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_done).isVisible = editing
        menu.findItem(R.id.menu_edit).isVisible = !editing
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the edit item turns editing on. Any other item, such as done, turns it off.
        editing = item.itemId == R.id.menu_edit
        reloadDeleteButtons()
        return super.onOptionsItemSelected(item)
    }

    private fun handleEvent(event: ManageTeamsViewModel.ManageTeamsEvent) = when (event) {
        is ManageTeamsViewModel.ManageTeamsEvent.ErrorEvent -> handleError(event.error)
        ManageTeamsViewModel.ManageTeamsEvent.Finish -> finish()
        is ManageTeamsViewModel.ManageTeamsEvent.ShowTeams -> showList(event.teams)
        ManageTeamsViewModel.ManageTeamsEvent.CreateTeam -> createTeam()
        else -> {}
    }

    /**
     * Skips the error UI when the activity is already closing, e.g. after a Finish event, since
     * there is no screen left to show it on.
     */
    private fun handleError(e: ApiError) {
        if (isFinishing) {
            return
        }
        ErrorHandler(this, e).handle()
    }

    /**
     * Clears before adding so the adapter holds exactly the emitted list, then reapplies the
     * current edit mode to the rows.
     */
    private fun showList(teams: List<Team>) {
        teamsAdapter?.clear()
        teamsAdapter?.addAll(teams)
        teamsAdapter?.notifyDataSetChanged()
        reloadDeleteButtons()
    }

    /**
     * Leaves edit mode before opening CreateTeamActivity, so the list is in normal mode when
     * onResume reloads it.
     */
    private fun createTeam() {
        editing = false
        reloadDeleteButtons()
        val intent = Intent(this, CreateTeamActivity::class.java)
        startActivity(intent)
    }

    /**
     * Only rows currently attached as children of teams_list are updated; with zero children the
     * loop is skipped but the menu is still invalidated.
     */
    private fun reloadDeleteButtons() {
        val numChildren = teams_list.childCount
        if (numChildren > 0) {
            for (i in 0 until numChildren) {
                val button = teams_list.getChildAt(i).findViewById<View>(R.id.team_delete)
                button.visibility = if (editing) View.VISIBLE else View.GONE
            }
        }
        // Triggers onPrepareOptionsMenu so the done and edit items swap to match editing.
        invalidateOptionsMenu()
    }
}
