/*
 * Binds a lesson row: the title, the content text, a check icon for completed lessons or an
 * unchecked icon otherwise, and a click that opens ContentActivity.
 */
package com.tordetia.views

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordetia.R
import com.tordetia.activities.ContentActivity
import com.tordetia.models.Lesson

class LessonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(lesson: Lesson) {
        itemView.apply {
            findViewById<TextView>(R.id.lesson_title).text = lesson.title
            findViewById<TextView>(R.id.lesson_content).text = lesson.content

            if (lesson.completed) {
                findViewById<ImageView>(R.id.lesson_icon).setImageResource(R.drawable.icon_checkmark)
            } else {
                findViewById<ImageView>(R.id.lesson_icon).setImageResource(R.drawable.ic_unchecked)
            }

            // Setup click listener
            setOnClickListener {
                // The listener is replaced on every bind and captures this lesson, so a recycled
                // row opens the lesson it currently shows, passed under the "content" extra.
                Intent(it.context, ContentActivity::class.java).apply {
                    putExtra("content", lesson)
                }.let {
                    itemView.context.startActivity(it)
                }
            }
        }
    }
}
