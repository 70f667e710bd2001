/*
 * Top-level adapter with one row per named section of practice templates, each row bound by a
 * PracticeTemplateSectionViewHolder. It keeps the sections in an insertion-ordered map, along with
 * a shared view mode and an optional chooser listener that it hands to each holder it creates.
 * setupData and changeViewMode both redraw every section. The listener is read only when holders
 * are created, so it has to be set before the list is shown.
 */
package com.tordetia.library.practices.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.R
import com.tordetia.models.PracticeTemplate

class PracticeTemplatesSectionAdapter :
    RecyclerView.Adapter<PracticeTemplateSectionViewHolder>() {

    enum class ViewMode {
        GRID, LINEAR
    }

    private var onChooseTemplateListener: OnChooseTemplateListener? = null

    /**
     * Positions follow the order of the map passed to setupData.
     */
    private val sections = LinkedHashMap<String, List<PracticeTemplate>>()
    private var viewMode = ViewMode.GRID

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PracticeTemplateSectionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.section_view, parent, false)
        return PracticeTemplateSectionViewHolder(
            view,
            context = parent.context,
            onChooseTemplateListener = onChooseTemplateListener
        )
    }

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: PracticeTemplateSectionViewHolder, position: Int) {
        // Each bind copies the map's entries into an array to map a position to an entry, so
        // position 0 is the first key put into the map.
        val entry = sections.entries.toTypedArray()[position]
        holder.bind(entry, viewMode)
    }

    fun setupData(_sections: Map<String, List<PracticeTemplate>>) {
        sections.clear()
        sections.putAll(_sections)
        notifyDataSetChanged()
    }

    fun changeViewMode(_viewMode: ViewMode) {
        viewMode = _viewMode
        notifyDataSetChanged()
    }

    fun setChooseTemplateListener(_listener: OnChooseTemplateListener) {
        this.onChooseTemplateListener = _listener
    }
}
