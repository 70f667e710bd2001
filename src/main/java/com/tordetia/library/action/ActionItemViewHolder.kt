/*
 * Binds one action into a grid cell and decides where a tap leads. A locked action shows a locked
 * image. Tapping it goes through BaseActivity.require with the HasTeam level before the purchase
 * screen opens. Tapping an unlocked action opens ContentActivity, with the action passed under the
 * "content" extra.
 */
package com.tordetia.library.action

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.activities.ContentActivity
import com.tordetia.models.Action
import com.tordetia.purchase.PurchaseActivity
import kotlinx.android.synthetic.main.action_library_item.view.*

class ActionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(action: Action) {
        if (action.locked) {
            Picasso.get().load(R.drawable.locked).into(itemView.action_image)
        } else {
            Picasso.get().load(action.videoPreviewImage).into(itemView.action_image)
        }

        itemView.action_title.text = action.title

        // The favourite and play buttons only receive unlocked actions; a locked one hides them,
        // so a recycled row keeps no buttons of the action it showed before.
        if (!action.locked) {
            itemView.action_favorite_button.setData(action)
            itemView.content_play_button.bind(action)
        } else {
            itemView.action_favorite_button.visibility = View.GONE
            itemView.content_play_button.visibility = View.GONE
        }

        itemView.setOnClickListener {
            if (action.locked) {
                (itemView.context as BaseActivity).require(BaseActivity.AuthLevel.HasTeam) {
                    itemView.context.startActivity(Intent(itemView.context, PurchaseActivity::class.java))
                }
            } else {
                val intent = Intent(itemView.context, ContentActivity::class.java)
                // Putting the Action into the intent as an extra requires Action to be Parcelable
                // or Serializable.
                intent.putExtra("content", action)
                itemView.context.startActivity(intent)
            }
        }
    }
}
