package com.tordetia.practice.fragment

/**
 * Each position is the slot position set on the calling fragment; scrollTo takes a pager page.
 */
interface PracticeEditListener {

    fun onEditExercise(position: Int)
    fun onUndo(position: Int)
    fun onRemoveExercise(position: Int)
    fun scrollTo(page: Int)


}
