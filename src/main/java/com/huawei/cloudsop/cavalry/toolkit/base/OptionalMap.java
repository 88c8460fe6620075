package com.huawei.cloudsop.cavalry.toolkit.base;

import java.util.Map;
import java.util.Objects;

/**
 * 增强版本的Optional.
 *
 */
public final class OptionalMap<K, V> extends OptionalX<Map<K, V>, OptionalMap<K, V>> {

    /**
     * Shared empty instance; its null value means isPresent() is always false.
     */
    private static final OptionalMap<?, ?> BLANK = new OptionalMap<>();

    private OptionalMap() {
    }

    private OptionalMap(Map<K, V> value) {
        // A null or empty map makes the superclass throw IllegalArgumentException.
        super(value, OptionalMap::isBlank);
    }

    /**
     * Returns an empty {@code OptionalMap} instance.
     *
     * @param <K> Key type
     * @param <V> Value type
     * @return An empty {@code OptionalMap} object
     */
    @SuppressWarnings("unchecked")
    public static <K, V> OptionalMap<K, V> empty() {
        return (OptionalMap<K, V>) BLANK;
    }

    /**
     * Returns an {@code OptionalMap} containing the specified value.
     *
     * @param value The associative array to be present
     * @param <K>   Key type
     * @param <V>   Value type
     * @return An {@code OptionalMap} object
     * @throws IllegalArgumentException If value is null or empty
     */
    public static <K, V> OptionalMap<K, V> of(Map<K, V> value) {
        return new OptionalMap<>(value);
    }

    /**
     * Returns an {@code OptionalMap} containing the specified value, the resulting object may not
     * contain anything.
     *
     * @param value The associative array to be wrapped
     * @param <K>   Key type
     * @param <V>   Value type
     * @return An {@code OptionalMap} object
     */
    public static <K, V> OptionalMap<K, V> ofNullable(Map<K, V> value) {
        // Null or empty maps give the shared empty instance. Other maps are wrapped without
        // copying.
        return isBlank(value) ? OptionalMap.empty() : OptionalMap.of(value);
    }

    @Override
    boolean isPresent0(Map<K, V> arg) {
        return !OptionalMap.isBlank(arg);
    }

    @Override
    OptionalMap<K, V> createBlank() {
        return OptionalMap.empty();
    }

    private static boolean isBlank(Map<?, ?> arg) {
        // A map with entries always counts as present, whatever values it holds.
        return Objects.isNull(arg) || arg.isEmpty();
    }

}
