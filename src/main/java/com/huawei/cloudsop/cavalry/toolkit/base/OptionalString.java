package com.huawei.cloudsop.cavalry.toolkit.base;

import org.apache.commons.lang3.StringUtils;

/**
 * 增强版本的Optional.
 *
 */
public final class OptionalString extends OptionalX<String, OptionalString> {

    /**
     * Shared empty instance; StringUtils.isBlank treats its null value as blank.
     */
    private static final OptionalString BLANK = new OptionalString();

    private OptionalString() {
    }

    private OptionalString(String value) {
        // A null, empty or whitespace-only string makes the superclass throw
        // IllegalArgumentException.
        super(value, OptionalString::isBlank);
    }

    /**
     * Returns an empty {@code OptionalString} instance.
     *
     * @return An empty {@code OptionalString} object
     */
    public static OptionalString empty() {
        return BLANK;
    }

    /**
     * Returns an {@code OptionalString} containing the specified value.
     *
     * @param value The string to be present
     * @return An {@code OptionalString} object
     * @throws IllegalArgumentException If value is blank
     */
    public static OptionalString of(String value) {
        return new OptionalString(value);
    }

    /**
     * Returns an {@code OptionalString} containing the specified value, the resulting object may
     * not contain anything.
     *
     * @param value The string to be wrapped
     * @return An {@code OptionalString} object
     */
    public static OptionalString ofNullable(String value) {
        // Blank input gives the shared empty instance. A non-blank string is kept untrimmed.
        return isBlank(value) ? OptionalString.empty() : OptionalString.of(value);
    }

    @Override
    boolean isPresent0(String arg) {
        return !OptionalString.isBlank(arg);
    }

    @Override
    OptionalString createBlank() {
        return OptionalString.empty();
    }

    @Override
    String formatString(String obj) {
        return "(" + obj + ")";
    }

    private static boolean isBlank(String arg) {
        // Whitespace-only strings count as blank, as do null and empty ones.
        return StringUtils.isBlank(arg);
    }
}
