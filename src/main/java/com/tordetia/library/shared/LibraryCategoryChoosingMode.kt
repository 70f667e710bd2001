/*
 * Defines three category-choosing modes, with no behaviour attached to any value.
 */
package com.tordetia.library.shared

enum class LibraryCategoryChoosingMode {
    CREATE_VARIATION, BUILD_PRACTICE, NONE
}
