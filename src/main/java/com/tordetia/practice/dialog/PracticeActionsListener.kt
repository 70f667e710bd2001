/*
 * Callbacks that PracticeActionsBottomSheetDialog makes for its three practice actions.
 */
package com.tordetia.practice.dialog

interface PracticeActionsListener {
    fun onChangeTimeOfPractice()
    fun onSavePractice()
    fun onCancelPractice()
}
