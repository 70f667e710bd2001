/*
 * Lists the filter screens, each saying whether a change is applied right away or only when the
 * sheet closes.
 */
package com.tordetia.library.filters

enum class FilterType(val allowFilteringOnFly: Boolean) {
    EXERCISES(true),
    EXERCISES_COLLECTION(false),
    PRACTICE(true)
}
