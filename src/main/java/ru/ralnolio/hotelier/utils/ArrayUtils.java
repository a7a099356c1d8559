/*
 * Both overloads treat a null reference the same as one with no elements, so callers need no
 * separate null check.
 */
package ru.ralnolio.hotelier.utils;

import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public class ArrayUtils {

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmpty(@Nullable T[] array) {
        return array == null || array.length == 0;
    }
}
