package com.huawei.cloudsop.cavalry.toolkit.base;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * 增强版本的Optional，允许get方法获得null.
 *
 */
public final class OptionalAny<T> extends OptionalX<T, OptionalAny<T>> {

    /**
     * Shared singleton returned by every empty() call; its tester treats every value, including
     * the null it holds, as blank.
     */
    private static final OptionalAny<?> BLANK = new OptionalAny<>();

    private final Predicate<T> blankTester;

    private OptionalAny() {
        // Every value counts as blank, so isPresent() is always false for this instance.
        this.blankTester = x -> true;
    }

    private OptionalAny(T value, Predicate<T> blankTester) {
        // The superclass throws IllegalArgumentException when the tester reports the value as
        // blank, so a blank value never gets wrapped here.
        super(value, blankTester);
        this.blankTester = blankTester;
    }

    /**
     * Returns an empty {@code OptionalAny} instance.
     *
     * @param <T> Value type
     * @return An empty {@code OptionalAny} object
     */
    @SuppressWarnings("unchecked")
    public static <T> OptionalAny<T> empty() {
        return (OptionalAny<T>) BLANK;
    }

    /**
     * Returns an {@code OptionalAny} containing the specified value, null is treated as blank.
     *
     * @param value The value to be present
     * @param <T>   Value type
     * @return An {@code OptionalAny} object
     * @throws IllegalArgumentException If value is null
     */
    public static <T> OptionalAny<T> of(T value) {
        // With Objects::isNull as the tester, a null value is rejected here by the superclass
        // rather than wrapped.
        return OptionalAny.of(value, Objects::isNull);
    }

    /**
     * Returns an {@code OptionalAny} containing the specified value, predicate decides whether the
     * given value is present or not.
     *
     * @param value The value to be present
     * @param <T>   Value type
     * @return An {@code OptionalAny} object
     */
    public static <T> OptionalAny<T> of(T value, Predicate<T> blankTester) {
        // A custom tester can make null count as present, which is how get() can return null.
        return new OptionalAny<>(value, blankTester);
    }

    /**
     * Returns an {@code OptionalAny} containing the specified value, the resulting object may not
     * contain anything.
     *
     * @param value The value to be wrapped
     * @param <T>   Value type
     * @return An {@code OptionalAny} object
     */
    public static <T> OptionalAny<T> ofNullable(T value) {
        return OptionalAny.ofNullable(value, Objects::isNull);
    }

    /**
     * Returns an {@code OptionalAny} containing the specified value, the resulting object may not
     * contain anything.
     *
     * @param value The value to be wrapped
     * @param <T>   Value type
     * @return An {@code OptionalAny} object
     */
    public static <T> OptionalAny<T> ofNullable(T value, Predicate<T> blankTester) {
        Objects.requireNonNull(blankTester, "blankTester");
        // The value is tested before construction, so a blank value gives the shared empty
        // instance instead of an exception.
        return blankTester.test(value) ? OptionalAny.empty() : OptionalAny.of(value, blankTester);
    }

    @Override
    boolean isPresent0(T arg) {
        // Presence is whatever the tester says, so the same value can be present in one instance
        // and blank in another.
        return !blankTester.test(arg);
    }

    @Override
    OptionalAny<T> createBlank() {
        return OptionalAny.empty();
    }

    @Override
    String formatString(T obj) {
        return "(" + obj + ")";
    }
}
