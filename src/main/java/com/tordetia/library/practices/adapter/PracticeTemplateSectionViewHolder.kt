/*
 * Binds one titled section of practice templates. It builds a nested list with a fresh
 * PracticeTemplateListAdapter and a grid or linear layout, sets the title, and shows only the
 * first four templates until the show-more button expands the section. bind must run before the
 * button is tapped, because toggle reads the lateinit section entry and adapter that bind sets.
 * bind does not reset the expanded flag, so the flag carries over when RecyclerView rebinds this
 * holder to another section.
 */
package com.tordetia.library.practices.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetia.R
import com.tordetia.library.exercise.ExerciseSectionViewHolder
import com.tordetia.models.PracticeTemplate

class PracticeTemplateSectionViewHolder(
    itemView: View, private val context: Context,
    private val onChooseTemplateListener: OnChooseTemplateListener?
) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Set only by bind, and read when the nested adapter and layout manager are created.
     */
    var viewMode = PracticeTemplatesSectionAdapter.ViewMode.GRID
        private set
    private var isExpanded = false
    private lateinit var practicesListAdapter: PracticeTemplateListAdapter
    private lateinit var sectionEntry: Map.Entry<String, List<PracticeTemplate>>

    init {
        itemView.findViewById<Button>(R.id.show_more).setOnClickListener {
            toggle()
        }
    }

    fun bind(
        _sectionEntry: Map.Entry<String, List<PracticeTemplate>>,
        _viewMode: PracticeTemplatesSectionAdapter.ViewMode
    ) {
        viewMode = _viewMode
        sectionEntry = _sectionEntry
        setupRecyclerView()
        setupUI(sectionEntry)
    }

    private fun setupRecyclerView() {
        // A new adapter on each bind picks up the current view mode and drops the rows of the
        // previous section.
        practicesListAdapter = PracticeTemplateListAdapter(viewMode, onChooseTemplateListener)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.section_grid_view)
        // GridLayoutManager extends LinearLayoutManager, so both fit this type; the grid has two
        // columns.
        val listLayout: LinearLayoutManager = when (viewMode) {
            PracticeTemplatesSectionAdapter.ViewMode.GRID -> GridLayoutManager(itemView.context, 2)
            PracticeTemplatesSectionAdapter.ViewMode.LINEAR -> LinearLayoutManager(itemView.context)
        }
        recyclerView.layoutManager = listLayout
        recyclerView.adapter = practicesListAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.scrollBy(0, 0)
    }

    private fun setupUI(entry: Map.Entry<String, List<PracticeTemplate>>) {
        // The key "your_practice_key" marks the user's own section, which shows a localized title
        // instead of the raw key.
        itemView.findViewById<TextView>(R.id.shared_section_title).text =
            if (entry.key != null && entry.key != "your_practice_key")
                entry.key
            else
                context.getString(R.string.your_practices)
        configureNestedList(entry)
    }

    private fun toggle() {
        isExpanded = !isExpanded
        configureNestedList(sectionEntry)
    }

    private fun configureNestedList(entry: Map.Entry<String, List<PracticeTemplate>>) {
        // When collapsed, the list holds the first min(size, 4) templates: a section of 6 shows 4,
        // and a section of 3 shows all 3.
        practicesListAdapter.setupData(
            if (isExpanded) entry.value else entry.value.subList(
                0, Math.min(
                    entry.value.size,
                    DEFAULT_FOLD_SIZE
                )
            )
        )

        // The button is hidden when the whole section fits in the fold, which means 4 or fewer
        // templates.
        itemView.findViewById<Button>(R.id.show_more).visibility =
            if (entry.value.size <= DEFAULT_FOLD_SIZE) View.GONE else View.VISIBLE
        val expandedMoreCount: Int = entry.value.size - ExerciseSectionViewHolder.DEFAULT_FOLD_SIZE

        // The show-more and show-less strings both take the same count as their format argument.
        itemView.findViewById<Button>(R.id.show_more).text =
            if (isExpanded) itemView.context.getString(
                R.string.show_less,
                expandedMoreCount
            ) else itemView.context.getString(R.string.show_more, expandedMoreCount)
    }


    companion object {
        /**
         * Number of templates shown while a section is collapsed; the show-more button appears
         * only above this size.
         */
        private const val DEFAULT_FOLD_SIZE = 4
    }
}
