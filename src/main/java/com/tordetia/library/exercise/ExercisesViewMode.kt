package com.tordetia.library.exercise

/**
 * View mode to apply to exercise items
 */
enum class ExercisesViewMode {
    /**
     * Grid mode lays items out in two columns; list mode uses one.
     */
    GRID_VIEW,
    LIST_VIEW
}
