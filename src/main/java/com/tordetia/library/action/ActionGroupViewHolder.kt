/*
 * Binds one action group into a list row: its name, a click handler, a count of actions beyond
 * four, and up to four preview images. bind calls reset first, so a recycled row cancels pending
 * Picasso loads and clears old images before new loads start.
 */
package com.tordetia.library.action

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.tordetia.R
import com.tordetia.models.ActionGroup
import kotlinx.android.synthetic.main.action_group_list_item.view.*

class ActionGroupViewHolder(
    private val onGroupClicked: (group: ActionGroup) -> Unit,
    view: View
) :
    RecyclerView.ViewHolder(view) {
    // These are the four preview slots, matched by index to the first four sorted actions.
    private val previewImages = listOf(
        view.actionImage1,
        view.actionImage2,
        view.actionImage3,
        view.actionImage4
    )

    private fun reset() {
        for (i in 0..3) {
            Picasso.get().cancelRequest(previewImages[i])
            previewImages[i].setImageDrawable(null)
        }
        itemView.actionsCount.visibility = View.GONE
    }

    fun bind(group: ActionGroup) {
        reset()
        itemView.actionGroupName.text = group.name
        itemView.setOnClickListener {
            onGroupClicked(group)
        }

        // With 7 actions the badge reads "+ 3"; with 4 or fewer actions it is hidden.
        if (group.actions.size > previewImages.size) {
            itemView.actionsCount.text = "+ ${group.actions.size - previewImages.size}"
            itemView.actionsCount.visibility = View.VISIBLE
        } else {
            itemView.actionsCount.visibility = View.GONE
        }
        // Booleans sort false before true, so unlocked actions fill the preview slots first.
        val actionsSorted =
            group.actions.sortedWith(Comparator { a1, a2 -> (a1.locked).compareTo(a2.locked) })

        for (i in 0..3) {
            // The condition check - It will exit when there are less than 4 items in the group.actions array
            if (group.actions.size - 1 < i) break

            val currentVideo = actionsSorted[i]

            // A locked action shows the locked drawable instead of its own preview image.
            if (currentVideo.locked) {
                Picasso.get().load(R.drawable.locked).into(previewImages[i])
            } else {
                Picasso.get().load(currentVideo.videoPreviewImage).into(previewImages[i])
            }

            previewImages[i].contentDescription = actionsSorted[i].title
        }
    }
}
