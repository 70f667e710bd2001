/*
 * Names the two kinds of change a practice slot can carry.
 */
package com.tordetia.practice.fragment

enum class PracticeChangeKind {
    EXCHANGE,
    DELETE
}
