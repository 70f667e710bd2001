/*
 * Feeds a RecyclerView either single actions or action groups built from them, switched by the
 * grouped flag. bind stores the list, derives the groups with ActionGroup.fromActions, sets the
 * flag and redraws every row. The flag then picks the layout, the view type, the item count and
 * which list onBindViewHolder reads.
 */
package com.tordetia.library.action

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.R
import com.tordetia.models.Action
import com.tordetia.models.ActionGroup

class ActionLibraryAdapter(
    private val context: Context,
    private val onGroupClicked: (group: ActionGroup) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var grouped = false
    private var actions: List<Action> = emptyList()
    private var actionGroups: List<ActionGroup> = emptyList()

    /**
     * viewType follows grouped, so checking grouped here picks the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (grouped) {
            val itemView =
                LayoutInflater.from(context)
                    .inflate(R.layout.action_group_list_item, parent, false)
            return ActionGroupViewHolder(onGroupClicked, itemView)
        } else {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.action_library_item, parent, false)
            return ActionItemViewHolder(itemView)
        }
    }

    /**
     * index points into actionGroups or actions depending on the holder type. That type matches
     * grouped because both are chosen from the same flag.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        if (holder is ActionGroupViewHolder) {
            holder.bind(actionGroups[index])
        } else if (holder is ActionItemViewHolder) {
            holder.bind(actions[index])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (grouped) 0 else 1
    }

    override fun getItemCount(): Int {
        return if (grouped) {
            actionGroups.size
        } else {
            actions.size
        }
    }

    fun bind(list: List<Action>, grouped: Boolean = false) {
        this.actions = list
        this.actionGroups = ActionGroup.fromActions(list)
        this.grouped = grouped

        // Redraws every row, since a change to grouped can change both the item count and the
        // layout.
        notifyDataSetChanged()
    }
}
