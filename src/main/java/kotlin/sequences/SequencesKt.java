/*
 * Gives Java static access to Kotlin's sequence helpers, passing each call unchanged to
 * SequencesKt__SequencesKt or SequencesKt___SequencesKt. Kotlin sequences are lazy: filter, map,
 * flatMap, drop, takeWhile, distinct and plus only wrap the source, and no element is computed
 * until a terminal call walks it. The terminal calls here are count, firstOrNull, toList and
 * toMutableList. Terminal calls on an infinite sequence, such as an unbounded generateSequence, do
 * not return unless something stops iteration early, like firstOrNull or a takeWhile ahead of
 * them.
 */
package kotlin.sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SequencesKt extends SequencesKt___SequencesKt {
    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        return SequencesKt___SequencesKt.asIterable(sequence);
    }

    /**
     * Kotlin constrains a sequence built from an iterator to one iteration; a second pass throws
     * IllegalStateException.
     */
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        return SequencesKt__SequencesKt.asSequence(iterator);
    }

    /**
     * Walks every element to count them, so it also runs any lazy steps wrapped around the source.
     */
    public static <T> int count(Sequence<? extends T> count) {
        return SequencesKt___SequencesKt.count(count);
    }

    /**
     * Keeps the first occurrence of each element, compared by equals and hashCode, and remembers
     * every element seen while iterating.
     */
    public static <T> Sequence<T> distinct(Sequence<? extends T> distinct) {
        return SequencesKt___SequencesKt.distinct(distinct);
    }

    /**
     * In Kotlin, a negative n throws IllegalArgumentException, and n of 0 yields the source
     * unchanged.
     */
    public static <T> Sequence<T> drop(Sequence<? extends T> sequence, int n) {
        return SequencesKt___SequencesKt.drop(sequence, n);
    }

    public static <T> Sequence<T> emptySequence() {
        return SequencesKt__SequencesKt.emptySequence();
    }

    public static <T> Sequence<T> filter(Sequence<? extends T> filter, Function1<? super T, Boolean> predicate) {
        return SequencesKt___SequencesKt.filter(filter, predicate);
    }

    public static <T> Sequence<T> filterNot(Sequence<? extends T> filterNot, Function1<? super T, Boolean> predicate) {
        return SequencesKt___SequencesKt.filterNot(filterNot, predicate);
    }

    public static <T> Sequence<T> filterNotNull(Sequence<? extends T> filterNotNull) {
        return SequencesKt___SequencesKt.filterNotNull(filterNotNull);
    }

    public static <T> T firstOrNull(Sequence<? extends T> firstOrNull) {
        return SequencesKt___SequencesKt.firstOrNull(firstOrNull);
    }

    public static <T, R> Sequence<R> flatMap(Sequence<? extends T> flatMap, Function1<? super T, ? extends Sequence<? extends R>> transform) {
        return SequencesKt___SequencesKt.flatMap(flatMap, transform);
    }

    /**
     * Starts with seed and applies nextFunction to each value until it returns null. A null seed
     * gives an empty sequence.
     */
    public static <T> Sequence<T> generateSequence(T seed, Function1<? super T, ? extends T> nextFunction) {
        return SequencesKt__SequencesKt.generateSequence(seed, nextFunction);
    }

    /**
     * Calls nextFunction until it returns null; the resulting sequence can be iterated only once.
     */
    public static <T> Sequence<T> generateSequence(Function0<? extends T> nextFunction) {
        return SequencesKt__SequencesKt.generateSequence(nextFunction);
    }

    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKt___SequencesKt.map(sequence, transform);
    }

    /**
     * Drops elements whose transform result is null, so only non-null results are kept.
     */
    public static <T, R> Sequence<R> mapNotNull(Sequence<? extends T> mapNotNull, Function1<? super T, ? extends R> transform) {
        return SequencesKt___SequencesKt.mapNotNull(mapNotNull, transform);
    }

    public static <T> Sequence<T> plus(Sequence<? extends T> plus, Iterable<? extends T> elements) {
        return SequencesKt___SequencesKt.plus(plus, elements);
    }

    public static <T> Sequence<T> plus(Sequence<? extends T> plus, T element) {
        return SequencesKt___SequencesKt.plus(plus, element);
    }

    /**
     * Stops at the first element that fails the predicate, even if later elements would pass.
     */
    public static <T> Sequence<T> takeWhile(Sequence<? extends T> takeWhile, Function1<? super T, Boolean> predicate) {
        return SequencesKt___SequencesKt.takeWhile(takeWhile, predicate);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequencesKt___SequencesKt.toList(sequence);
    }

    /**
     * Returns a new mutable list filled from the whole sequence.
     */
    public static <T> List<T> toMutableList(Sequence<? extends T> sequence) {
        return SequencesKt___SequencesKt.toMutableList(sequence);
    }
}
