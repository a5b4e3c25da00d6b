/*
 * Small null-tolerant emptiness checks and varargs list builders.
 */
package com.torrenix.library.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // Arrays.asList gives a fixed-size list backed by items, so add or remove throws.
        return Arrays.asList(items);
    }

    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... items) {
        // Copies the items into an ArrayList so the result can grow; newArrayList returns the same
        // kind of list.
        return new ArrayList<>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... items) {
        return asArrayList(items);
    }
}
