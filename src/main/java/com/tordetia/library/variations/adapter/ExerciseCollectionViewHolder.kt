/*
 * Binds an exercise collection into a list row with its title, a lock icon and a two-column
 * preview that mixes a comma-joined list of the collection's categories with up to four exercise
 * items. bind stores the collection and sets the header views, then configureLayout clears both
 * columns, cancels any fill still queued on the main-thread handler and posts a new one. The
 * posted fill chooses a placement by exercise count and sets isConfigured to true when done. Taps
 * on locked collections go to the purchase flow, and all other taps go to the adapter's listener.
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
import com.tordetia.models.Category
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.purchase.PurchaseActivity

class ExerciseCollectionViewHolder(
        itemView: View,
        onCollectionClickedListener: ExerciseCollectionsAdapter.OnCollectionClickedListener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * False from the start of configureLayout until the posted fill has placed this collection's
     * views.
     */
    var isConfigured: Boolean = false
    /**
     * Posts to the main looper so the column filling runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Assigned in bind and read by the click listener, so a tap before the first bind throws on
     * the uninitialized lateinit property.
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
                // Read when tapped, so the listener gets the row's current adapter position rather
                // than the one it had at bind.
                onCollectionClickedListener.onCollectionClicked(bindingAdapterPosition)
            }
        }
    }

    fun bind(collection: ExerciseCollection) {
        exerciseCollection = collection
        itemView.findViewById<TextView>(R.id.tv_title).text = collection.title
        // Set on every bind in both directions, so a recycled row never keeps the previous
        // collection's lock icon.
        itemView.findViewById<ImageView>(R.id.iv_locked).visibility = if (collection.locked) View.VISIBLE else View.GONE
        configureLayout(collection)
    }

    private fun clearView() {
        itemView.findViewById<LinearLayout>(R.id.layout1).removeAllViews()
        itemView.findViewById<LinearLayout>(R.id.layout2).removeAllViews()
    }

    private fun configureLayout(collection: ExerciseCollection) {
        // Reset before scheduling, so anything checking it sees false while the columns are empty
        // or only partly filled.
        isConfigured = false
        clearView()
        // Cancels a fill still pending from an earlier bind; without this, a fast rebind could add
        // two collections' items to the same columns.
        handler.removeCallbacksAndMessages(null)
        handler.post {
            val layout1 = itemView.findViewById<LinearLayout>(R.id.layout1)
            val layout2 = itemView.findViewById<LinearLayout>(R.id.layout2)
            // Cleared once more when the post runs, in case views were added after the first
            // clear.
            clearView()

            // Fill the two columns with up to the first four exercises; with fewer than four the
            // categories text takes the first slot
            when (collection.exercises.size.coerceAtMost(4)) {
                0 -> layout1.addView(obtainCollectionTitleView(collection, layout1))
                1 -> {
                    layout1.addView(obtainCollectionTitleView(collection, layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[0], layout2))
                }
                2 -> {
                    layout1.addView(obtainCollectionTitleView(collection, layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[0], layout2))
                    layout2.addView(obtainExerciseView(collection.exercises[1], layout2))
                }
                3 -> {
                    layout1.addView(obtainCollectionTitleView(collection, layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[0], layout2))
                    layout1.addView(obtainExerciseView(collection.exercises[1], layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[2], layout2))
                }
                4 -> {
                    layout1.addView(obtainExerciseView(collection.exercises[0], layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[1], layout2))
                    layout1.addView(obtainExerciseView(collection.exercises[2], layout1))
                    layout2.addView(obtainExerciseView(collection.exercises[3], layout2))
                }
            }
            isConfigured = true
        }
    }

    private fun obtainCollectionTitleView(collection: ExerciseCollection, layout: ViewGroup): View {
        // Inflated with the column as parent for its layout params but left unattached, because
        // the caller adds it.
        val collectionTitleView = LayoutInflater.from(itemView.context).inflate(R.layout.categories_set_text_item, layout, false)
        collectionTitleView.findViewById<TextView>(R.id.tv_categories_set).text = obtainCategoriesSetString(collection.categories)
        // Full size with weight 1 makes the text share its column equally with any exercise item
        // placed after it.
        collectionTitleView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f)
        return collectionTitleView
    }

    private fun obtainExerciseView(exercise: Exercise, layout: ViewGroup): View {
        // Uses the fuller item layout, whose title view is filled here.
        val exerciseListView = LayoutInflater.from(itemView.context).inflate(R.layout.exercise_library_item, layout, false)
        exerciseListView.findViewById<TextView>(R.id.exercise_title).text = exercise.title
        exerciseListView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f)
        exerciseListView.findViewById<TextView>(R.id.library_header_title).visibility = View.GONE

        // A locked exercise shows the bundled locked drawable; each branch sets both views'
        // visibility so only one of them shows.
        if (exercise.isLocked) {
            exerciseListView.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
            exerciseListView.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
            Picasso.get()
                    .load(R.drawable.locked)
                    .into(exerciseListView.findViewById<ImageView>(R.id.exercise_image))
        } else {

            // A diagram is rendered by FieldView; without one, exercise.image is loaded through
            // Picasso.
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

    private fun obtainCategoriesSetString(categories: List<Category>): String {
        // Puts ", " before each title once the string is non-empty, so categories titled Passing
        // and Defending give "Passing, Defending", and an empty list gives an empty string.
        var categoriesSetString = ""
        categories.forEach { category ->
            categoriesSetString += "${if (categoriesSetString.isNotEmpty()) ", " else ""}${category.title}"
        }

        return categoriesSetString
    }
}
