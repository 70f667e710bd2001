/*
 * Gives Java static access to Kotlin's set helpers, with each method passing its arguments
 * unchanged to SetsKt__SetsKt, SetsKt__SetsJVMKt or SetsKt___SetsKt. It extends SetsKt___SetsKt,
 * so that class's static members can also be reached through SetsKt.
 */
package kotlin.collections;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetsKt extends SetsKt___SetsKt {
    /**
     * Takes the set obtained from createSetBuilder; the two are used as a pair.
     */
    public static <E> Set<E> build(Set<E> builder) {
        return SetsKt__SetsJVMKt.build(builder);
    }

    public static <E> Set<E> createSetBuilder(int size) {
        return SetsKt__SetsJVMKt.createSetBuilder(size);
    }

    public static <T> Set<T> emptySet() {
        return SetsKt__SetsKt.emptySet();
    }

    public static <T> LinkedHashSet<T> linkedSetOf(T... elements) {
        return SetsKt__SetsKt.linkedSetOf(elements);
    }

    public static <T> Set<T> minus(Set<? extends T> set, Iterable<? extends T> elements) {
        return SetsKt___SetsKt.minus(set, elements);
    }

    /**
     * Kotlin's plus and minus on sets return a new set and leave the argument unchanged.
     */
    public static <T> Set<T> plus(Set<? extends T> set, T element) {
        return SetsKt___SetsKt.plus(set, element);
    }

    public static <T> Set<T> plus(Set<? extends T> set, Iterable<? extends T> elements) {
        return SetsKt___SetsKt.plus(set, elements);
    }

    /**
     * On the JVM, a single-element setOf returns an immutable singleton set.
     */
    public static <T> Set<T> setOf(T element) {
        return SetsKt__SetsJVMKt.setOf(element);
    }

    public static <T> Set<T> setOf(T... elements) {
        return SetsKt__SetsKt.setOf(elements);
    }
}
