/*
 * Tests whether two closed ranges share a value; 1..3 and 3..5 do.
 */
package com.tordetia.util

import kotlin.ranges.ClosedRange

fun <T : Comparable<T>> ClosedRange<T>.overlaps(other: ClosedRange<T>) =
    (start <= other.endInclusive && endInclusive >= other.start)
