/*
 * Displays an exercise collection as a card. Construction inflates the card layout into this view,
 * and setupCollection then sets the title, spreads tiles across the two LinearLayouts layout1 and
 * layout2, and installs the click listener. A tap opens VariationDetailActivity for the stored
 * collection, so setupCollection must run before the card can be tapped. Every tile gets weight 1,
 * so tiles in one LinearLayout share its space equally, and tiles are only ever added, never
 * removed.
 */
package com.tordetia.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.tordetia.FieldView
import com.tordetia.R
import com.tordetia.library.variations.detail.VariationDetailActivity
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.shared.extensions.obtainCategoriesSetString

class ExerciseCollectionView(context: Context) : ConstraintLayout(context) {

    var collection: ExerciseCollection? = null
    /**
     * Inflating with attachToRoot true returns the root, so this holds this same view rather than
     * a child of it.
     */
    lateinit var view: View

    init {
        inflate()
    }

    private fun inflate() {
        view = LayoutInflater.from(context).inflate(R.layout.exercise_collection_item, this, true)
    }

    fun setupCollection(_collection: ExerciseCollection) {
        // Stored first because setupCollectionView and the click listener both read the field
        // rather than the parameter.
        collection = _collection

        findViewById<TextView>(R.id.tv_title).text = _collection.title
        setupCollectionView()
        setupClickListener()
    }

    private fun setupClickListener() {
        // The listener reads collection with !! only at click time, and setupCollection has
        // already set it by then.
        view.setOnClickListener { _ ->
            context?.let { context ->
                context.startActivity(VariationDetailActivity.getCallingIntent(context, this.collection!!))
            }
        }
    }

    private fun setupCollectionView() {
        val layout1 = view.findViewById<LinearLayout>(R.id.layout1)
        val layout2 = view.findViewById<LinearLayout>(R.id.layout2)

        collection?.let {
            // Tiles are spread by count: with 2, the title tile sits in layout1 and both exercises
            // in layout2; with 3, layout1 gets the title and exercise 1, and layout2 gets
            // exercises 0 and 2; with 4, exercises 0 and 2 go to layout1 and 1 and 3 to layout2.
            // Any other count adds no tiles.
            when (it.exercises.size) {
                2 -> {
                    // Placeholder for title
                    layout1.addView(obtainCollectionTitleView(it, layout1))

                    layout2.addView(obtainExerciseView(it.exercises[0], layout2))
                    layout2.addView(obtainExerciseView(it.exercises[1], layout2))
                }
                3 -> {
                    layout1.addView(obtainCollectionTitleView(it, layout1))

                    layout2.addView(obtainExerciseView(it.exercises[0], layout2))

                    layout1.addView(obtainExerciseView(it.exercises[1], layout1))
                    layout2.addView(obtainExerciseView(it.exercises[2], layout2))
                }
                4 -> {
                    layout1.addView(obtainExerciseView(it.exercises[0], layout1))
                    layout2.addView(obtainExerciseView(it.exercises[1], layout2))
                    layout1.addView(obtainExerciseView(it.exercises[2], layout1))
                    layout2.addView(obtainExerciseView(it.exercises[3], layout2))
                }
            }
        }
    }

    /**
     * Builds a tile showing the collection's categories as one string, inflated unattached so the
     * caller adds it with addView.
     */
    private fun obtainCollectionTitleView(collection: ExerciseCollection, group: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.categories_set_text_item, group, false)
        view.findViewById<TextView>(R.id.tv_categories_set).text =
                collection.categories.obtainCategoriesSetString()

        view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f)

        return view
    }

    /**
     * Builds one exercise tile from the library item layout, shrinking its title to two ellipsized
     * 12sp lines and hiding its header.
     */
    private fun obtainExerciseView(exercise: Exercise, group: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.exercise_library_item, group, false)

        // Exercise title
        view.findViewById<TextView>(R.id.exercise_title).text = exercise.title
        view.findViewById<TextView>(R.id.exercise_title).maxLines = 2
        view.findViewById<TextView>(R.id.exercise_title).ellipsize = TextUtils.TruncateAt.END
        view.findViewById<TextView>(R.id.exercise_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        view.findViewById<LinearLayout>(R.id.title_container).setPadding(12, 3, 12, 3)

        view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f)

        view.findViewById<TextView>(R.id.library_header_title).visibility = View.GONE

        // Diagram/image view implementation
        if (exercise.isLocked) {
            // Locking takes precedence: a locked exercise shows the lock image even when it has a
            // diagram.
            view.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
            view.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
            Picasso.get().load(R.drawable.locked).into(view.findViewById<ImageView>(R.id.exercise_image))
        } else if (exercise.hasDiagram()) {
            // Only an unlocked exercise with a diagram uses FieldView; in each branch exactly one
            // of FieldView and the image is visible.
            view.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.exercise_image).visibility = View.GONE
            view.findViewById<FieldView>(R.id.exercise_field_view).setExercise(exercise)
        } else {
            view.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
            view.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
            Picasso.get().load(exercise.image).into(view.findViewById<ImageView>(R.id.exercise_image))
        }

        return view
    }
}
