/*
 * Shows a list of lessons in a RecyclerView, split into section header rows and lesson rows.
 * bind() passes the lessons to LessonService.sectionedList to build the rows, then redraws the
 * whole list. Each row's ItemType ordinal is its view type. onCreateViewHolder turns that view
 * type into a header or lesson holder, and onBindViewHolder gives the row's data to the matching
 * holder.
 */
package com.tordetia.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordetia.R
import com.tordetia.lesson.LessonService
import com.tordetia.models.Lesson
import com.tordetia.views.LessonViewHolder
import com.tordetia.views.SectionHeaderViewHolder

class LessonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var rows: List<LessonService.ListItem> = mutableListOf()

    init {
        // Stable ids let RecyclerView keep views matched to their items across the full refreshes
        // done by bind; getItemId supplies them.
        setHasStableIds(true)
    }

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // A row whose data type does not match its holder's kind is left unbound.
        when {
            holder is SectionHeaderViewHolder && row.data is String -> {
                holder.bind(row.data)
            }
            holder is LessonViewHolder && row.data is Lesson -> {
                holder.bind(row.data)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].type.ordinal
    }

    override fun getItemId(position: Int): Long {
        // Lesson rows use the lesson id; other rows use the hash code of their data, so two
        // headers with equal data share an id.
        return (rows[position].data as? Lesson)?.id?.toLong() ?: rows[position].data.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LessonService.ItemType.HEADER.ordinal -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.shared_section_header, parent, false)
                SectionHeaderViewHolder(view)
            }
            LessonService.ItemType.LESSON.ordinal -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.lessons_item, parent, false)
                LessonViewHolder(view)
            }
            else -> {
                // Any view type other than the HEADER or LESSON ordinal fails here.
                throw IllegalArgumentException("Not a valid item type")
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun bind(lessons: List<Lesson>) {
        this.rows = LessonService.sectionedList(lessons)
        notifyDataSetChanged()
    }

}
