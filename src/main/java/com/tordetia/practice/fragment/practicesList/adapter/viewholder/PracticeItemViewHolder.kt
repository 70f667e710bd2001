/*
 * Shows one practice as a row with its title and formatted time. A click on the row reports the
 * practice most recently bound to the adapter's listener.
 */
package com.tordetia.practice.fragment.practicesList.adapter.viewholder

import android.view.View
import androidx.core.view.isVisible
import com.tordetia.R
import com.tordetia.models.Practice
import com.tordetia.practice.fragment.practicesList.adapter.PracticesListAdapter
import com.tordetia.practice.fragment.practicesList.adapter.model.IPracticeItemModel
import com.tordetia.shared.base.BaseViewHolder
import com.tordetia.util.CalendarDayHelpers
import kotlinx.android.synthetic.main.item_practice_list.view.*

class PracticeItemViewHolder(itemView: View, val listener: PracticesListAdapter.PracticeListListener) :
    BaseViewHolder<IPracticeItemModel>(itemView) {

    // region Variables
    lateinit var practice: Practice
    // endregion

    init {
        itemView.setOnClickListener {
            listener.onPracticeClicked(practice)
        }
    }

    override fun bind(data: IPracticeItemModel) {
        // The adapter sends every item that is not an AddPracticeModel here, so the item must be a
        // Practice or this cast throws ClassCastException.
        val practice = data as Practice
        // A practice without its own title falls back to its template's title; if both are null or
        // empty, the title view is hidden.
        val practiceTitle = practice.title ?: practice.practiceTemplate?.title

        this.practice = practice

        itemView.tv_practice_title.text = practiceTitle
        itemView.tv_practice_title.isVisible = !practiceTitle.isNullOrEmpty()
        itemView.tv_practice_title_IPL.text =
            itemView.context?.getString(
                R.string.practice_time_string,
                CalendarDayHelpers.timeString(practice.date)
            )
    }
}
