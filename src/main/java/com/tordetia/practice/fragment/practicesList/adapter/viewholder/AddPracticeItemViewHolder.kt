/*
 * Holds the add-practice row, which shows no item data: bind does nothing, and a click anywhere on
 * the row calls onAddNewPracticeClicked on the listener passed in when the holder is created.
 */
package com.tordetia.practice.fragment.practicesList.adapter.viewholder

import android.view.View
import com.tordetia.practice.fragment.practicesList.adapter.PracticesListAdapter
import com.tordetia.practice.fragment.practicesList.adapter.model.IPracticeItemModel
import com.tordetia.shared.base.BaseViewHolder

class AddPracticeItemViewHolder(itemView: View, val listener: PracticesListAdapter.PracticeListListener) :
    BaseViewHolder<IPracticeItemModel>(itemView) {

    init {
        itemView.setOnClickListener {
            listener.onAddNewPracticeClicked()
        }
    }

    override fun bind(data: IPracticeItemModel) {

    }
}
