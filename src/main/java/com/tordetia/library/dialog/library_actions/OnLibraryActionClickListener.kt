package com.tordetia.library.dialog.library_actions

/**
 * Every callback is followed by the dialog dismissing itself, so implementations need not close
 * it.
 */
interface OnLibraryActionClickListener {

    /**
     * Called when favorite clicked
     * @param isFavorite Last known favorite state
     */
    fun onFavoriteClicked(isFavorite: Boolean)

    /**
     * Called when create exercise clicked
     */
    fun onCreateExerciseActionClicked()

    /**
     * Called when create variation clicked
     */
    fun onCreateVariationActionClicked()

    /**
     * Called when help action clicked
     */
    fun onHelpClicked()

    /**
     * Called when delete action clicked
     */
    fun onDeleteClicked()

    /**
     * Called when edit action clicked
     */
    fun onEditClicked()
}
