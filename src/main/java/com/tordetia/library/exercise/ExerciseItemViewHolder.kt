/*
 * Fills one exercise card inside a RecyclerView from an Exercise and a compact flag. bind stores
 * both, then layout runs in a fixed order: it writes the text fields, chooses between the diagram
 * view and an image, binds the action buttons when the layout has them, sets the click handler,
 * hides the header and sets padding. Because layout hides the header on every bind, setHeader has
 * to be called after bind for its title to show. Compact cards have a fixed width, get no click
 * handling and hide the edit button.
 */
package com.tordetia.library.exercise

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.tordetia.FieldView
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.activities.ContentActivity
import com.tordetia.favorite.FavoriteButton
import com.tordetia.library.PlayButton
import com.tordetia.models.Exercise
import com.tordetia.purchase.PurchaseActivity

class ExerciseItemViewHolder(
        itemView: View,
        val onExerciseChooseListener: ExerciseSectionAdapter.OnExerciseChooseListener?
    ) : RecyclerView.ViewHolder(itemView) {

    /**
     * Cast to BaseActivity when a locked card is tapped, so the holder must sit inside a
     * BaseActivity.
     */
    private val context: Context = itemView.context
    /**
     * Set only by bind, which runs before layout and before any click listener that reads it
     * exists.
     */
    private lateinit var exercise: Exercise
    private var compact = false

    fun setHeader(title: String) {
        itemView.findViewById<TextView>(R.id.library_header_title).text = title
        itemView.findViewById<TextView>(R.id.library_header_title).visibility = View.VISIBLE
    }

    fun bind(exercise: Exercise, compact: Boolean) {
        this.exercise = exercise
        this.compact = compact
        layout()
    }

    private fun layout() {
        itemView.findViewById<TextView>(R.id.exercise_balls).text =
                exercise.balls?: "-"
        itemView.findViewById<TextView>(R.id.exercise_title).text =
                exercise.title
        itemView.findViewById<TextView>(R.id.exercise_field_size).text =
                exercise.size
        configureFieldView()
        // Layouts without an edit button skip all action button setup, including play and
        // favorite.
        if (itemView.findViewById<EditButton?>(R.id.exercise_edit_button) != null) {
            configureActionButtons()
        }
        configureOnClickListener()
        configureHeader()
        configurePadding()
    }

    private fun configurePadding() {
        // Sizes are in dp scaled by density: at density 2.0 a compact card is 320px wide with 20px
        // padding, and a regular one gets 30px container padding.
        val scale = itemView.resources.displayMetrics.density

        when {
            compact -> {
                val width = (160 * scale).toInt()
                val padding = (10 * scale).toInt()
                // Compact cards replace their layout params with a fixed width and a wrapped
                // height.
                val params = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.layoutParams = params
                itemView.findViewById<LinearLayout>(R.id.exercise_container)
                        .setPadding(0, padding, 0, padding)
                itemView.setPadding(padding, padding, padding, padding)
            }
            else -> {
                val padding = (15 * scale).toInt()
                itemView.findViewById<LinearLayout>(R.id.exercise_container)
                        .setPadding(padding, padding, padding, padding)
            }
        }
    }

    private fun configureFieldView() {
        when {
            // A locked exercise always shows the lock image, even if it has a diagram.
            exercise.isLocked -> {
                itemView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
                Picasso
                    .get()
                    .load(R.drawable.locked)
                    .into(itemView.findViewById<ImageView>(R.id.exercise_image))
            }
            // Unlocked exercises with a diagram draw it in FieldView and hide the image.
            exercise.hasDiagram() -> {
                itemView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.exercise_image).visibility = View.GONE
                val fieldView = itemView.findViewById<FieldView>(R.id.exercise_field_view)
                fieldView.setExercise(exercise)
            }
            else -> {
                itemView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
                Picasso
                    .get()
                    .load(exercise.image)
                    .into(itemView.findViewById<ImageView>(R.id.exercise_image))
            }
        }
    }

    private fun configureHeader() {
        val header = itemView.findViewById<TextView>(R.id.library_header_title)

        // Every bind hides the header; setHeader shows it on the compact item that carries one
        // (the first row), so a reused holder keeps no stale title.
        header.visibility = View.GONE
    }

    private fun configureOnClickListener() {
        when {
            compact -> {
                // Compact items get no click handling
            }
            else -> itemView.setOnClickListener {
                when {
                    // A tap on a locked card passes the HasTeam auth level to require, along with
                    // a block that opens the purchase screen.
                    exercise.isLocked -> (context as BaseActivity).require(BaseActivity.AuthLevel.HasTeam) {
                        val intent = Intent(context, PurchaseActivity::class.java)
                        context.startActivity(intent)
                    }
                    // A supplied choose listener takes the tap instead of opening the content
                    // screen.
                    onExerciseChooseListener != null -> {
                        onExerciseChooseListener.onExerciseChosen(exercise)
                    }
                    else -> {
                        val intent = Intent(context, ContentActivity::class.java)
                        // The exercise itself travels to ContentActivity as the content extra.
                        intent.putExtra("content", exercise)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    private fun configureActionButtons() {
        when {
            // Play and favorite buttons are bound only for unlocked exercises; a locked one hides
            // them, so a reused card keeps none bound to its previous exercise.
            !exercise.isLocked -> {
                itemView
                    .findViewById<PlayButton>(R.id.content_play_button)
                    .bind(exercise)
                itemView
                    .findViewById<FavoriteButton>(R.id.exercise_favorite_button)
                    .setData(exercise)
            }
            else -> {
                itemView.findViewById<PlayButton>(R.id.content_play_button).visibility = View.GONE
                itemView.findViewById<FavoriteButton>(R.id.exercise_favorite_button).visibility = View.GONE
            }
        }
        when {
            // Compact cards hide the edit button; regular ones hand it the exercise.
            compact -> {
                itemView.findViewById<EditButton>(R.id.exercise_edit_button).visibility = View.GONE
            }
            else -> {
                itemView.findViewById<EditButton>(R.id.exercise_edit_button).setData(exercise)
            }
        }
    }

}
