package com.tordetia.practice.fragment

/**
 * Each i is the slot position set on the calling fragment.
 */
interface PracticeEditListener {

    fun onEditExercise(i: Int)
    fun onUndo(i: Int)
    fun onRemoveExercise(i: Int)
    fun scrollTo(i: Int)


}
