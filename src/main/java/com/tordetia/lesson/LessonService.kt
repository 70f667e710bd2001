/*
 * Turns a lesson list into display rows, grouping lessons by lessonType. A header row comes before
 * each group only when more than one type is present. An empty input gives an empty list.
 */
package com.tordetia.lesson

import com.tordetia.models.Lesson

class LessonService {
    enum class ItemType {
        LESSON,
        HEADER,
    }

    data class ListItem(val type: ItemType, val data: Any)

    companion object {
        fun sectionedList(lessons: List<Lesson>): List<ListItem> {
            val ret = mutableListOf<ListItem>()

            // For types A, B, A there are 2 distinct values, so headers are shown; if every lesson
            // has type A, none are.
            val showHeaders = lessons.asSequence().map { it.lessonType }.distinct().count() > 1

            // mutableMapOf keeps insertion order, so groups appear in the order each type first
            // occurs.
            val groups = mutableMapOf<String, MutableList<Lesson>>()
            lessons.asSequence().forEach { lesson ->
                groups.getOrPut(lesson.lessonType) { mutableListOf() }.add(lesson)
            }

            groups.entries.forEach {
                if (showHeaders) {
                    ret.add(ListItem(ItemType.HEADER, it.key))
                }
                it.value.forEach { lesson ->
                    ret.add(ListItem(ItemType.LESSON, lesson))
                }
            }

            return ret.toList()
        }
    }
}
