/*
 * Drives a team-picker screen: it loads teams, filters them by a typed query and reports outcomes
 * as one-shot events through a buffered channel exposed as a flow. A combined flow of the query
 * and the loaded list sends a ShowTeams event whenever either changes, so both typing and a
 * finished fetch refresh the shown list. Selecting a team refreshes the shared filters module,
 * calls setAsCurrent on the team and then sends Finish.
 */
package com.tordetia.activities.viewModels

import androidx.lifecycle.viewModelScope
import com.tordetia.activities.viewModels.ManageTeamsViewModel.ManageTeamsEvent.CreateTeam
import com.tordetia.activities.viewModels.ManageTeamsViewModel.ManageTeamsEvent.ErrorEvent
import com.tordetia.activities.viewModels.ManageTeamsViewModel.ManageTeamsEvent.Finish
import com.tordetia.activities.viewModels.ManageTeamsViewModel.ManageTeamsEvent.ShowTeams
import com.tordetia.api.ApiError
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.models.Team
import com.tordetia.shared.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManageTeamsViewModel(
    private val sharedLibraryFiltersModule: SharedFiltersModule
) : BaseViewModel() {

    /**
     * Events wait in the buffer until collected; with receiveAsFlow each event reaches only one
     * collector rather than every one.
     */
    private val eventChannel = Channel<ManageTeamsEvent>(Channel.BUFFERED)
    val eventFlow: Flow<ManageTeamsEvent> = eventChannel.receiveAsFlow()

    private val queryMutableStateFlow = MutableStateFlow("")
    private val teamsMutableState = MutableStateFlow<List<Team>>(listOf())

    /**
     * Both state flows start with values, so this emits once at start with an empty ShowTeams list
     * before any load.
     */
    init {
        // Re-emit the (filtered) team list whenever the query or the loaded teams change
        queryMutableStateFlow.combine(teamsMutableState) { query, fullList -> query to fullList }
            .onEach { queryToTeams ->
                val (query, fullList) = queryToTeams
                // An empty query skips filtering, so all loaded teams are sent.
                if (query.isEmpty()) {
                    eventChannel.send(ShowTeams(fullList))
                } else {
                    // Case-insensitive substring match: the query "red" keeps both "Red Sox" and
                    // "Shredders".
                    val filteredList = fullList.filter { it.name.contains(query, true) }
                    eventChannel.send(ShowTeams(filteredList))
                }
            }
            .launchIn(viewModelScope)
    }

    sealed class ManageTeamsEvent {
        object Finish : ManageTeamsEvent()
        data class ErrorEvent(val error: ApiError) : ManageTeamsEvent()
        data class ShowTeams(val teams: List<Team>) : ManageTeamsEvent()
        object CreateTeam : ManageTeamsEvent()
    }

    fun onLoadTeams() {
        loadData()
    }

    fun onQueryTyped(query: String) {
        viewModelScope.launch {
            queryMutableStateFlow.value = query
        }
    }

    fun onCreateTeam() {
        viewModelScope.launch {
            eventChannel.send(CreateTeam)
        }
    }

    fun onItemSelected(team: Team?) {
        viewModelScope.launch {
            sharedLibraryFiltersModule.invalidateCachedData()
            // A null team skips setAsCurrent, but the filters are still reset and Finish is still
            // sent.
            team?.setAsCurrent()
            sharedLibraryFiltersModule.setupDefaultAgeFilter()
            eventChannel.send(Finish)
        }
    }

    private fun loadData() {
        Team.fetchAll { response, error ->
            if (error == null) {
                // Null entries are dropped, and setting the value makes the combined flow resend
                // using the current query.
                teamsMutableState.value = response.filterNotNull()
            } else {
                // The fetch callback is not a coroutine, so sending on the channel needs its own
                // launch.
                viewModelScope.launch {
                    eventChannel.send(ErrorEvent(error))
                }
            }
        }
    }
}
