/*
 * Renders a RecyclerView list that mixes practice rows with an add-practice row. getItemViewType
 * maps each item to a layout resource id, onCreateViewHolder uses that id to pick the holder
 * class, and onBindViewHolder passes the item to that holder's bind. Both holder classes receive
 * the listener stored by setupListener, so setupListener must be called before the first holder is
 * created. ListAdapter compares submitted lists with the shared equality-based callback in the
 * companion object.
 */
package com.tordetia.practice.fragment.practicesList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.tordetia.R
import com.tordetia.models.Practice
import com.tordetia.practice.fragment.practicesList.adapter.model.AddPracticeModel
import com.tordetia.practice.fragment.practicesList.adapter.model.IPracticeItemModel
import com.tordetia.practice.fragment.practicesList.adapter.viewholder.AddPracticeItemViewHolder
import com.tordetia.practice.fragment.practicesList.adapter.viewholder.PracticeItemViewHolder
import com.tordetia.shared.base.BaseViewHolder

class PracticesListAdapter :
    ListAdapter<IPracticeItemModel, BaseViewHolder<IPracticeItemModel>>(
        differConfig
    ) {

    /**
     * Set only by setupListener; if onCreateViewHolder reads it before then, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var practiceListener: PracticeListListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<IPracticeItemModel> {

        return when (viewType) {
            R.layout.item_add_another_practice_list -> {
                val itemView =
                    LayoutInflater.from(parent.context!!)
                        .inflate(R.layout.item_add_another_practice_list, parent, false)
                AddPracticeItemViewHolder(itemView, practiceListener)
            }
            R.layout.item_practice_list -> {
                val itemView =
                    LayoutInflater.from(parent.context!!).inflate(R.layout.item_practice_list, parent, false)
                PracticeItemViewHolder(itemView, practiceListener)
            }
            else -> throw RuntimeException("Can not create viewholder using view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<IPracticeItemModel>, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // Any item that is not an AddPracticeModel gets the practice layout, and
        // PracticeItemViewHolder later casts that item to Practice.
        return if (item is AddPracticeModel) {
            R.layout.item_add_another_practice_list
        } else {
            R.layout.item_practice_list
        }
    }

    fun setupListener(_listener: PracticeListListener) {
        practiceListener = _listener
    }

    interface PracticeListListener {
        fun onPracticeClicked(practice: Practice)
        fun onAddNewPracticeClicked()
    }

    companion object {
        private val differConfig: DiffUtil.ItemCallback<IPracticeItemModel> =
            object : DiffUtil.ItemCallback<IPracticeItemModel>() {
                // Both checks use equals, so an item whose contents change counts as a different
                // item and is animated as removed and inserted, not changed.
                override fun areItemsTheSame(oldItem: IPracticeItemModel, newItem: IPracticeItemModel): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(oldItem: IPracticeItemModel, newItem: IPracticeItemModel): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
