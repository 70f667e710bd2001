/*
 * Callback through which a tapped practice template is handed to a chooser instead of being
 * opened.
 */
package com.tordetia.library.practices.adapter

import com.tordetia.models.PracticeTemplate

interface OnChooseTemplateListener {
    fun onPracticeTemplateChoosen(practiceTemplate: PracticeTemplate)
}
