/*
 * Holds a section header row and binds its title text to the given header string.
 */
package com.tordetia.views

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordetia.R

class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(header: String) {
        itemView.findViewById<TextView>(R.id.shared_section_title).text = header
    }

}
