/*
 * Keeps the team's actions from Action.fetchAll and the groups that ActionGroup.fromActions builds
 * from them. Both lists stay empty until a fetch succeeds, so actionGroup lookups return null
 * before then.
 */
package com.tordetia

import com.tordetia.api.ApiError
import com.tordetia.models.Action
import com.tordetia.models.ActionGroup

/**
 * all the actions for the team.
 */

class ActionRepository {
    var actions: List<Action> = listOf()
    var actionGroups: List<ActionGroup> = listOf()

    fun fetch(callback: (ApiError?) -> Unit) {
        Action.fetchAll { actions, error ->
            if (error == null) {
                this.actions = actions
                this.actionGroups = ActionGroup.fromActions(this.actions)
            }
            callback(error)
        }
    }

    fun actionGroup(name: String): ActionGroup? {
        return actionGroups.firstOrNull {it.name == name}
    }
}
