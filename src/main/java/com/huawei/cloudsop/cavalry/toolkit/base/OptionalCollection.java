package com.huawei.cloudsop.cavalry.toolkit.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

/**
 * 增强版本的Optional.
 *
 */
public final class OptionalCollection<I> extends OptionalX<Collection<I>, OptionalCollection<I>> {

    /**
     * Shared empty instance; its null value means isPresent() is always false.
     */
    private static final OptionalCollection<?> BLANK = new OptionalCollection<>();

    private OptionalCollection() {
    }

    private OptionalCollection(Collection<I> value) {
        // A null or empty collection makes the superclass throw IllegalArgumentException.
        super(value, OptionalCollection::isBlank);
    }

    /**
     * Returns an empty {@code OptionalCollection} instance.
     *
     * @param <I> Item type
     * @return An empty {@code OptionalCollection} object
     */
    @SuppressWarnings("unchecked")
    public static <I> OptionalCollection<I> empty() {
        return (OptionalCollection<I>) BLANK;
    }

    /**
     * Returns an {@code OptionalCollection} containing the specified value.
     *
     * @param value The collection to be present
     * @param <I>   Collection item type
     * @return An {@code OptionalCollection} object
     * @throws IllegalArgumentException If value is null or empty
     */
    public static <I> OptionalCollection<I> of(Collection<I> value) {
        return new OptionalCollection<>(value);
    }

    /**
     * Returns an {@code OptionalCollection} containing the specified value, the resulting object
     * may not contain anything.
     *
     * @param value The collection to be wrapped
     * @param <I>   Collection item type
     * @return An {@code OptionalCollection} object
     */
    public static <I> OptionalCollection<I> ofNullable(Collection<I> value) {
        // Null or empty input gives the shared empty instance; anything else is wrapped without
        // copying.
        return isBlank(value) ? OptionalCollection.empty() : OptionalCollection.of(value);
    }

    /**
     * Consumes the list if value is present.
     *
     * @param consumer a Consumer operation apply to value
     * @throws NullPointerException If consumer is null
     */
    public void ifListPresent(@Nonnull Consumer<List<I>> consumer) {
        Objects.requireNonNull(consumer, "consumer");
        // The consumer sees a List view. A List argument is passed through as is, so changes the
        // consumer makes reach the wrapped collection.
        super.ifPresent(items -> consumer.accept(toList(items)));
    }

    /**
     * Peeks at the list, then return this instead of a new object.
     *
     * @param consumer The Consumer operation apply to value
     * @return This object
     */
    public OptionalCollection<I> peekList(@Nonnull Consumer<List<I>> consumer) {
        Objects.requireNonNull(consumer, "consumer");
        return super.peek(items -> consumer.accept(toList(items)));
    }

    /**
     * Applies filtering logic to the list, then returns a blank object or this object.
     *
     * @param predicate The filtering logic
     * @return A blank object or this object
     */
    public OptionalCollection<I> filterList(@Nonnull Predicate<List<I>> predicate) {
        Objects.requireNonNull(predicate, "predicate");
        // The predicate is tested on a List. Any other collection is first copied into a fresh
        // ArrayList.
        return super.filter(items -> predicate.test(toList(items)));
    }

    /**
     * Applies mapping function to the list.
     *
     * @param mapper The mapping function
     * @param <U>    The type of mapped value
     * @return A blank object or mapped object
     */
    public <U, O extends OptionalX<U, O>> OptionalX<U, O> mapList(@Nonnull Function<List<I>, ? extends U> mapper) {
        return flatMapList(mapper);
    }

    /**
     * Applies mapping function to the list.
     *
     * @param mapper The mapping function
     * @param <U>    The type of mapped value
     * @return A blank object or mapped object
     */
    public <U, O extends OptionalX<U, O>> OptionalX<U, O> flatMapList(@Nonnull Function<? super List<I>, ? extends U> mapper) {
        Objects.requireNonNull(mapper, "mapper");
        // The result goes through the superclass's type dispatch, so a mapper that returns an
        // empty list or a blank string yields a blank result.
        return super.mapToOptionalX(value, mapper.compose(this::toList));
    }

    @Override
    boolean isPresent0(Collection<I> arg) {
        return !OptionalCollection.isBlank(arg);
    }

    @Override
    OptionalCollection<I> createBlank() {
        return OptionalCollection.empty();
    }

    private static boolean isBlank(Collection<?> arg) {
        return Objects.isNull(arg) || arg.isEmpty();
    }

    private List<I> toList(Collection<I> items) {
        // Lists are cast rather than copied. Other collections are copied into a new ArrayList on
        // every call, in their iteration order.
        return items instanceof List ? (List<I>) items : new ArrayList<>(items);
    }
}
