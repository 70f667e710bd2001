/*
 * Binds one exercise collection into a list row that shows its title and a preview of up to four
 * exercises spread over three column layouts. bind stores the collection and sets the title, then
 * configureLayout clears the columns and posts the actual filling to a main-thread handler, so the
 * preview appears on a later pass of the main loop. isConfigured stays false from bind until that
 * posted work finishes. A tap on a locked collection starts the purchase flow; otherwise the tap
 * reports the row's adapter position to the listener the adapter supplied.
 */
package com.tordetia.library.variations.adapter

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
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
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.purchase.PurchaseActivity

class ExerciseCollectionOverviewViewHolder(
        itemView: View,
        onCollectionClickedListener: ExerciseCollectionsAdapter.OnCollectionClickedListener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * True only after the posted fill has run for the current collection; bind resets it, so a
     * recycled row whose preview is still pending reads as not configured.
     */
    var isConfigured: Boolean = false
    /**
     * Bound to the main looper, so posted fills run on the UI thread that owns these views.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by bind and read by the click listener, so a tap before the first bind throws because
     * the lateinit property is still uninitialized.
     */
    lateinit var exerciseCollection: ExerciseCollection

    init {
        itemView.setOnClickListener {
            if (exerciseCollection.locked) {
                (itemView.context as BaseActivity).require(BaseActivity.AuthLevel.HasTeam) {
                    val intent = Intent(itemView.context, PurchaseActivity::class.java)
                    itemView.context.startActivity(intent)
                }
            } else {
                // The position is read at tap time rather than captured in bind, so it reflects
                // where the row currently sits in the adapter.
                onCollectionClickedListener.onCollectionClicked(bindingAdapterPosition)
            }
        }
    }

    fun bind(collection: ExerciseCollection) {
        isConfigured = false
        exerciseCollection = collection
        itemView.findViewById<TextView>(R.id.tv_title).text = collection.title
        configureLayout(collection)
    }

    private fun clearView() {
        itemView.findViewById<LinearLayout>(R.id.layout1).removeAllViews()
        itemView.findViewById<LinearLayout>(R.id.layout2).removeAllViews()
        itemView.findViewById<LinearLayout>(R.id.layout3).removeAllViews()
    }

    private fun configureLayout(collection: ExerciseCollection) {
        // Clearing right away removes a recycled holder's old exercise views at once, instead of
        // leaving them visible until the posted fill runs.
        clearView()
        // Drops any fill still queued from an earlier bind, so a quickly rebound holder never adds
        // two collections' exercises.
        handler.removeCallbacksAndMessages(null)
        handler.post {
            val layout1 = itemView.findViewById<LinearLayout>(R.id.layout1)
            val layout2 = itemView.findViewById<LinearLayout>(R.id.layout2)
            val layout3 = itemView.findViewById<LinearLayout>(R.id.layout3)
            // Cleared again inside the post in case anything reached the columns between
            // scheduling and running.
            clearView()

            // Spread up to the first four exercises over the three columns
            when (collection.exercises.size.coerceAtMost(4)) {
                1 -> layout1.addView(obtainExerciseView(collection.exercises[0], layout1))
                2 -> {
                    layout1.addView(obtainExerciseView(collection.exercises[0], layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[1], layout2))
                }
                3 -> {
                    layout1.addView(obtainExerciseView(collection.exercises[0], layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[1], layout2))
                    layout3.addView(obtainExerciseView(collection.exercises[2], layout3))
                }
                4 -> {
                    layout1.addView(obtainExerciseView(collection.exercises[0], layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[1], layout2))
                    layout3.addView(obtainExerciseView(collection.exercises[2], layout3))
                    layout1.addView(obtainExerciseView(collection.exercises[3], layout1))
                }
            }
            isConfigured = true
        }
    }

    private fun obtainExerciseView(exercise: Exercise, layout: ViewGroup): View {
        // Inflated against the column to get matching layout params, but not attached, because the
        // caller adds it itself.
        val exerciseListView = LayoutInflater.from(itemView.context).inflate(R.layout.exercise_library_simple_item, layout, false)
        // Full size with weight 1 gives every item in a column an equal share, so layout1 holding
        // two items splits its space in half.
        exerciseListView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f)

        exerciseListView.findViewById<TextView>(R.id.library_header_title).visibility = View.GONE

        // Locked exercises show the bundled locked drawable instead of their content; every branch
        // sets both the diagram and the image visibility so exactly one of them shows.
        if (exercise.isLocked) {
            exerciseListView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
            exerciseListView.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
            Picasso.get()
                    .load(R.drawable.locked)
                    .into(exerciseListView.findViewById<ImageView>(R.id.exercise_image))
        } else {

            // Exercises with a diagram are drawn by FieldView; the rest load exercise.image
            // through Picasso.
            if (exercise.hasDiagram()) {
                exerciseListView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.VISIBLE
                exerciseListView.findViewById<ImageView>(R.id.exercise_image).visibility = View.GONE
                exerciseListView.findViewById<FieldView>(R.id.exercise_field_view).setExercise(exercise)
            } else {
                exerciseListView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
                exerciseListView.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
                Picasso.get()
                        .load(exercise.image)
                        .into(exerciseListView.findViewById<ImageView>(R.id.exercise_image))
            }
        }

        return exerciseListView
    }
}
