/*
 * Shows a flat list of practice templates, inflating a card layout in GRID mode and a linear row
 * otherwise. It passes the optional chooser listener to every row holder it creates. Data comes in
 * through setupData, which replaces the whole backing list and redraws all rows.
 */
package com.tordetia.library.practices.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.R
import com.tordetia.models.PracticeTemplate

class PracticeTemplateListAdapter(private val viewMode: PracticeTemplatesSectionAdapter.ViewMode,
                                  private val onChooseTemplateListener: OnChooseTemplateListener?) :
    RecyclerView.Adapter<PracticeTemplateViewHolder>() {

    private var practices: ArrayList<PracticeTemplate> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PracticeTemplateViewHolder {
        // The layout depends on the mode fixed at construction, so a mode change needs a new
        // adapter; the section holder builds one on each bind.
        val view = LayoutInflater.from(parent.context)
            .inflate(
                if (viewMode == PracticeTemplatesSectionAdapter.ViewMode.GRID) R.layout.item_practice_card else R.layout.item_practice_linear,
                parent,
                false
            )
        return PracticeTemplateViewHolder(view, onChooseTemplateListener)
    }

    override fun getItemCount(): Int {
        return practices.size
    }

    override fun onBindViewHolder(holder: PracticeTemplateViewHolder, position: Int) {
        holder.bind(practices[position])
    }

    fun setupData(_practices: List<PracticeTemplate>) {
        // Clearing and then copying fills the adapter's own list, so later changes to the caller's
        // list do not show until setupData runs again.
        this.practices.clear()
        this.practices.addAll(_practices)
        notifyDataSetChanged()
    }
}
