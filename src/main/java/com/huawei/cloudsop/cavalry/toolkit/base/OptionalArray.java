package com.huawei.cloudsop.cavalry.toolkit.base;

import java.util.Arrays;
import java.util.Objects;

/**
 * 增强版本的Optional.
 *
 */
public final class OptionalArray<I> extends OptionalX<I[], OptionalArray<I>> {

    /**
     * Shared empty instance; its value is null, which isBlank always reports as blank.
     */
    private static final OptionalArray<?> BLANK = new OptionalArray<>();

    private OptionalArray() {
    }

    private OptionalArray(I[] value) {
        // A null or zero-length array makes the superclass throw IllegalArgumentException.
        super(value, OptionalArray::isBlank);
    }

    /**
     * Returns an empty {@code OptionalArray} instance.
     *
     * @param <I> Item type
     * @return An empty {@code OptionalArray} object
     */
    @SuppressWarnings("unchecked")
    public static <I> OptionalArray<I> empty() {
        return (OptionalArray<I>) BLANK;
    }

    /**
     * Returns an {@code OptionalArray} containing the specified value.
     *
     * @param value The sequence to be present
     * @param <I>   Array item type
     * @return An {@code OptionalArray} object
     * @throws IllegalArgumentException If value is null or empty
     */
    public static <I> OptionalArray<I> of(I[] value) {
        return new OptionalArray<>(value);
    }

    /**
     * Returns an {@code OptionalArray} containing the specified value, the resulting object may not
     * contain anything.
     *
     * @param value The sequence to be wrapped
     * @param <I>   Array item type
     * @return An {@code OptionalArray} object
     */
    public static <I> OptionalArray<I> ofNullable(I[] value) {
        // Null or zero-length input gives the shared empty instance instead of throwing.
        return isBlank(value) ? OptionalArray.empty() : OptionalArray.of(value);
    }

    @Override
    boolean isPresent0(I [] arg) {
        return !OptionalArray.isBlank(arg);
    }

    @Override
    OptionalArray<I> createBlank() {
        return OptionalArray.empty();
    }

    @Override
    String formatString(I [] obj) {
        return Arrays.toString(obj);
    }

    private static boolean isBlank(Object [] arg) {
        // An array holding only null elements still counts as present, because only the length is
        // checked.
        return Objects.isNull(arg) || arg.length == 0;
    }
}
