package com.huawei.cloudsop.cavalry.toolkit.base;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * 增强版本的Optional.
 *
 */
public abstract class OptionalX<T, R extends OptionalX<T, R>> {

    /**
     * Package-visible so that subclasses can read the value without the presence check in get().
     */
    final T value;

    /**
     * Used only by the empty singletons; each subclass's tester must treat null as blank.
     */
    OptionalX() {
        this.value = null;
    }

    OptionalX(T value, @Nonnull Predicate<T> blankTester) {
        // Blank values are rejected at construction, so a non-empty instance is present when it is
        // created. OptionalPath can still become blank later.
        if (Objects.requireNonNull(blankTester, "blankTester").test(value)) {
            throw new IllegalArgumentException("Not a valid value");
        }
        this.value = value;
    }

    /**
     * If a value is present, returns the value, otherwise throws NoSuchElementException.
     */
    public T get() {
        if (!this.isPresent()) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * The condition of whether value is present.
     *
     * @return true if value exists, otherwise false
     */
    public boolean isPresent() {
        // Presence is recomputed on each call through the subclass tester rather than cached.
        return this.isPresent0(value);
    }

    /**
     * Consumes the value inside if value is present.
     *
     * @param consumer a Consumer operation apply to value
     * @throws NullPointerException If consumer is null
     */
    public void ifPresent(@Nonnull Consumer<T> consumer) {
        Objects.requireNonNull(consumer, "consumer");
        if (this.isPresent()) {
            consumer.accept(value);
        }
    }

    /**
     * Peeks at the value inside, then return this instead of a new object.
     *
     * @param consumer The Consumer operation apply to value
     * @return This object
     */
    public R peek(@Nonnull Consumer<T> consumer) {
        Objects.requireNonNull(consumer, "consumer");
        if (this.isPresent()) {
            consumer.accept(value);
        }
        // The unchecked cast relies on subclasses declaring themselves as R.
        return (R) this;
    }

    /**
     * Applies filtering logic to the value inside, then returns a blank object or this object.
     *
     * @param predicate The filtering logic
     * @return A blank object or this object
     */
    public R filter(@Nonnull Predicate<T> predicate) {
        Objects.requireNonNull(predicate, "predicate");
        if (!this.isPresent()) {
            return (R) this;
        }
        // A rejected value yields the type's shared empty instance, not a new object.
        return predicate.test(value) ? (R) this : createBlank();
    }

    /**
     * Applies mapping function to the value inside.
     *
     * @param mapper The mapping function
     * @param <U>    The type of mapped value
     * @return A blank object or mapped object
     */
    public <U, O extends OptionalX<U, O>> OptionalX<U, O> map(@Nonnull Function<T, ? extends U> mapper) {
        return flatMap(mapper);
    }

    /**
     * Applies mapping function to the value inside.
     *
     * @param mapper The mapping function
     * @param <U>    The type of mapped value
     * @return A blank object or mapped object
     */
    public <U, O extends OptionalX<U, O>> OptionalX<U, O> flatMap(@Nonnull Function<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper, "mapper");
        // map and flatMap behave the same. The result type is chosen from the runtime type of the
        // mapped value, not from O.
        return mapToOptionalX(value, mapper);
    }

    /**
     * Returns other if the value inside is not present.
     *
     * @param other The object to be returned if value is not present
     */
    public T orElse(T other) {
        return this.isPresent() ? value : other;
    }

    /**
     * Returns the object provided by other if the value inside is not present.
     *
     * @param other The object maker, the Supplier object
     * @throws NullPointerException If other is null
     */
    public T orElseGet(@Nonnull Supplier<? extends T> other) {
        Objects.requireNonNull(other, "other");
        return this.isPresent() ? value : other.get();
    }

    /**
     * Returns itself or throws an exception.
     *
     * @param exceptionSupplier The supplier of exceptions
     * @throws X                    If no value
     * @throws NullPointerException If exceptionSupplier is null
     */
    public <X extends Throwable> T orElseThrow(@Nonnull Supplier<? extends X> exceptionSupplier) throws X {
        Objects.requireNonNull(exceptionSupplier, "exceptionSupplier");
        if (this.isPresent()) {
            return value;
        } else {
            throw exceptionSupplier.get();
        }
    }

    /**
     * Returns a java.util.Optional object.
     *
     * @see java.util.Optional
     */
    public Optional<T> toOptional() {
        // Optional.ofNullable is needed because an OptionalAny with a custom tester may be present
        // while holding null.
        return this.isPresent() ? Optional.ofNullable(value) : Optional.empty();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Comparing exact classes keeps an OptionalString from equaling an OptionalAny that holds
        // the same value.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        OptionalX<?, ?> that = (OptionalX<?, ?>) object;
        // Two empty instances of the same class are equal, since both hold null.
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        String simpleName = getClass().getSimpleName();
        return this.isPresent()
                ? simpleName + formatString(value)
                : simpleName + ".empty";
    }


    /**
     * The mapper is applied to arg, which is not always the wrapped value; OptionalPath passes a
     * stream here. Presence is still judged on this instance's own value.
     */
    protected final <S, U, O extends OptionalX<U, O>> OptionalX<U, O> mapToOptionalX(S arg, Function<? super S, ? extends U> mapper) {
        if (!this.isPresent()) {
            return (OptionalX<U, O>) createBlank();
        }
        U retVal = mapper.apply(arg);
        // The order of these checks matters. A value that is both a Collection and a Path would go
        // to OptionalCollection.
        if (retVal instanceof Collection<?>) {
            return (OptionalX<U, O>) OptionalCollection.ofNullable((Collection<?>) retVal);
        }
        if (retVal instanceof Map<?, ?>) {
            return (OptionalX<U, O>) OptionalMap.ofNullable((Map<?, ?>) retVal);
        }
        if (retVal instanceof String) {
            return (OptionalX<U, O>) OptionalString.ofNullable((String) retVal);
        }
        if (retVal instanceof Path) {
            return (OptionalX<U, O>) OptionalPath.ofNullable((Path) retVal);
        }
        // Any other type, including null, goes to OptionalAny with a null tester, so a null result
        // gives the empty instance.
        return (OptionalX<U, O>) OptionalAny.ofNullable(retVal);
    }

    String formatString(T obj) {
        return String.valueOf(obj);
    }

    abstract boolean isPresent0(T arg);

    @SuppressWarnings("squid:S1452")
    abstract R createBlank();
}
