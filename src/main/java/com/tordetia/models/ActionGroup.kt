/*
 * Groups actions by actionGroupName into named lists, keeping the order in which each name first
 * appears.
 */
package com.tordetia.models

import java.io.Serializable

data class ActionGroup(
    val name: String,
    val actions: List<Action>
): Serializable {

    companion object {
        fun fromActions(actions: List<Action>): List<ActionGroup> {
            val groupedActions = actions.groupBy { it.actionGroupName }
            return groupedActions.map { ActionGroup(it.key, it.value) }
        }
    }
}
