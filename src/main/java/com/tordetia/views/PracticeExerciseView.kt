/*
 * Shows one practice exercise as a card with its field size, ball count, title and either a
 * diagram or an image, and opens ContentActivity with the exercise when tapped. Construction
 * inflates the layout into this view. setupExercise then stores the exercise, fills the views and
 * installs the click listener, so it must run before the card is used. Diagram cards also request
 * hotspots asynchronously and add them to the field view once they arrive.
 */
package com.tordetia.views

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.tordetia.FieldView
import com.tordetia.R
import com.tordetia.activities.ContentActivity
import com.tordetia.models.Exercise
import com.tordetia.services.HotspotService

class PracticeExerciseView(context: Context) : ConstraintLayout(context) {

    var exercise: Exercise? = null
    lateinit var view: View

    init {
        inflate()
    }

    fun inflate() {
        // With attachToRoot true, inflate returns this view itself, so view is this rather than a
        // child.
        view = LayoutInflater.from(context).inflate(R.layout.view_practice_exercise, this, true)
    }

    fun setupExercise(_exercise: Exercise) {
        exercise = _exercise
        setupExerciseView()
        setOnClickListener()
    }

    private fun setupExerciseView() {
        exercise?.let { exercise ->
            view.findViewById<TextView>(R.id.exercise_field_size).text = exercise.size
            // A missing ball count shows as "-".
            view.findViewById<TextView>(R.id.exercise_balls).text = exercise.balls ?: "-"
            view.findViewById<TextView>(R.id.exercise_title).text = exercise.title
            // A diagram path selects FieldView; otherwise the image is loaded, with a
            // grass-coloured fill if loading fails.
            if (exercise.diagramPath != null) {
                view.findViewById<ImageView>(R.id.exercise_image).visibility = View.GONE
                view.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.VISIBLE
                view.findViewById<FieldView>(R.id.exercise_field_view)
                        .setExercise(this.exercise)

                // The callback's second argument is ignored, and a null hotspot list leaves the
                // diagram without hotspots.
                HotspotService.forExercise(exercise) { hotspots, _ ->
                    if (hotspots != null) {
                        view.findViewById<FieldView>(R.id.exercise_field_view)
                                .addHotspots(hotspots, view.findViewById<FrameLayout>(R.id.exercise_field_view_container))
                    }
                }
            } else {
                view.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
                view.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
                Picasso.get().load(exercise.image)
                        .error(ColorDrawable(ContextCompat.getColor(context, R.color.colorGrass)))
                        .into(view.findViewById<ImageView>(R.id.exercise_image))
            }
            // Selecting the title is what a TextView needs to run a marquee, if its layout uses
            // one.
            view.findViewById<TextView>(R.id.exercise_title).isSelected = true
        }
    }

    private fun setOnClickListener() {
        view.setOnClickListener {
            Intent(context, ContentActivity::class.java).apply {
                putExtra("content", exercise)
            }.let {
                context.startActivity(it)
            }
        }
    }
}
