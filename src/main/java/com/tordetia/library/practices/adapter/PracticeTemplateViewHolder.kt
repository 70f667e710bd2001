/*
 * Binds one practice template row: the title, a numbered column with one entry per exercise, and a
 * placeholder image clipped to rounded corners. When a chooser listener was given, a tap goes to
 * it. Otherwise the tap starts PracticeActivity with the template turned into a regular practice.
 * The click handler reads the lateinit template, so bind must run before the row can be tapped.
 */
package com.tordetia.library.practices.adapter

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.R
import com.tordetia.models.PracticeTemplate
import com.tordetia.practice.PracticeActivity
import com.tordetia.util.DeviceUtils

class PracticeTemplateViewHolder(
    itemView: View,
    listener: OnChooseTemplateListener?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by bind and read by the click handler; rebinding a recycled holder replaces it.
     */
    lateinit var practiceTemplate: PracticeTemplate

    init {
        itemView.setOnClickListener {
            // With a listener present, the tap only reports the choice and does not open the
            // practice.
            if (listener != null) {
                listener.onPracticeTemplateChoosen(practiceTemplate)
                return@setOnClickListener
            }

            // The third argument is true only for templates that are not editable.
            itemView.context.startActivity(
                PracticeActivity.getCallingIntent(
                    itemView.context, practiceTemplate.toRegularPractice(), !practiceTemplate.editable
                )
            )
        }
    }

    fun bind(_model: PracticeTemplate) {
        practiceTemplate = _model
        itemView.findViewById<TextView>(R.id.tv_practice_title).text = _model.title
        bindSideNumbersView(_model)
        bindPracticePlaceholder()
    }

    private fun bindPracticePlaceholder() {
        // The outline uses the view's size at the time it is computed and an 8 dp corner radius
        // converted to pixels.
        itemView.findViewById<ImageView>(R.id.iv_practice_placeholder).outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {

                outline.setRoundRect(
                    0, 0, view.width, view.height, DeviceUtils.dpToPixel(
                        itemView.context,
                        8
                    )
                )
            }
        }
        itemView.findViewById<ImageView>(R.id.iv_practice_placeholder).clipToOutline = true
    }

    private fun bindSideNumbersView(template: PracticeTemplate) {
        // For three exercises the text is "1.", "2." and "3.", each followed by two newlines; an
        // empty exercise list leaves the column blank.
        var sideNumbers = ""
        template.exercisePractices.forEachIndexed { index, exercisePractice ->
            sideNumbers += String.format("%d.%s", index + 1, "\n\n")
        }
        itemView.findViewById<TextView>(R.id.tv_practice_number_indicator).text = sideNumbers
    }
}
