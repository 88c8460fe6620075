package com.huawei.cloudsop.cavalry.toolkit.base;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java Properties enhanced.
 *
 */
public class TypedProperties extends Properties {

    private static final long serialVersionUID = -1141075260401318386L;

    private static final Logger LOGGER = LoggerFactory.getLogger(TypedProperties.class);

    /**
     * Creates an empty property list with no default values.
     */
    public TypedProperties() {
        super();
    }

    /**
     * Creates an empty property list with the specified defaults.
     */
    public TypedProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * Creates a property list from the given file.
     */
    public TypedProperties(Path path) throws IOException {
        super();
        // A null or missing path leaves the property list empty without an error. A failure during
        // load is rethrown unchecked as IllegalArgumentException.
        OptionalPath.ofNullable(path).ifInputStreamPresent(inStream -> {
            try {
                this.load(inStream);
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to load stream", e);
            }
        });
    }

    /**
     * Creates a property list from resource with the given resource name.
     */
    @SuppressWarnings("squid:S2095")
    public TypedProperties(String resource) throws IOException {
        super();
        // A resource that neither class loader finds leaves the property list empty, and no error
        // is raised.
        Supplier<Optional<InputStream>> supplier = () -> {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream resourceStream = classLoader.getResourceAsStream(resource);
            if (resourceStream == null) {
                // if the context class loader cannot find it, fall back to the loader of this class.
                resourceStream = TypedProperties.class.getClassLoader().getResourceAsStream(resource);
            }
            return Optional.ofNullable(resourceStream);
        };
        Optional<InputStream> stream = supplier.get();
        if (stream.isPresent()) {
            // The stream is closed after loading, even if load throws.
            try (InputStream inputStream = stream.get()) {
                this.load(inputStream);
            }
        }
    }

    /**
     * Gets an optional Character value.
     *
     * @param key The key to be placed into this property list
     * @return An Optional object of character type
     * @throws NullPointerException If key is null
     */
    public Optional<Character> getChar(String key) {
        // getOptional drops blank values, so charAt(0) always has a character to read. Leading
        // whitespace is kept, so " x" yields a space.
        return getOptional(key, it -> it.charAt(0));
    }

    /**
     * Return associated character value of key, default value dv is returned if no mapping is
     * defined or associated value is null.
     *
     * @see #getChar(String key)
     */
    public char getChar(String key, char dv) {
        return getChar(key).orElse(dv);
    }

    /**
     * Gets an optional Byte value.
     *
     * @param key The key to be placed into this property list
     * @return An Optional object of byte type
     * @throws NullPointerException If key is null
     * @see #getInt(String key)
     */
    public Optional<Byte> getByte(String key) {
        return getOptional(key, Byte::parseByte);
    }

    /**
     * Return associated byte value of key, default value dv is returned if no mapping is defined or
     * associated value is null.
     *
     * @see #getByte(String key)
     */
    public byte getByte(String key, byte dv) {
        return getByte(key).orElse(dv);
    }

    /**
     * Gets an optional short value.
     *
     * @see Optional
     * @see #getShort(String key)
     */
    public Optional<Short> getShort(String key) {
        return getOptional(key, Short::parseShort);
    }

    /**
     * Return associated short value of key, default value dv is returned if no mapping is defined or
     * associated value is null.
     *
     * @see #getShort(String key)
     */
    public short getShort(String key, short dv) {
        return getShort(key).orElse(dv);
    }

    /**
     * Gets an optional Integer value.
     *
     * @param key The key to be placed into this property list
     * @return An Optional object of integer type
     * @throws NullPointerException If key is null
     * @see #getInt(String key)
     */
    public Optional<Integer> getInt(String key) {
        return getOptional(key, Integer::parseInt);
    }

    /**
     * Return associated int type value of key, default value dv is returned if no mapping is defined
     * or associated value is null.
     *
     * @see #getInt(String key)
     */
    public int getInt(String key, int dv) {
        return getOptionalOrElse(key, dv, this::getInt);
    }

    /**
     * Gets an optional Long value.
     *
     * @param key The key to be placed into this property list
     * @return An Optional object of long type
     * @see #getLong(String key)
     */
    public Optional<Long> getLong(String key) {
        return getOptional(key, Long::parseLong);
    }

    /**
     * Return associated long type value of key, default value dv is returned if no mapping is defined
     * or associated value is null.
     *
     * @see #getLong(String key)
     */
    public long getLong(String key, long dv) {
        return getOptionalOrElse(key, dv, this::getLong);
    }

    /**
     * Gets an optional float value.
     *
     * @see Optional
     * @see #getFloat(String key)
     */
    public Optional<Float> getFloat(String key) {
        return getOptional(key, Float::parseFloat);
    }

    /**
     * Gets a float value.
     *
     * @param key The key to find the value mapped by
     * @param dv  The fallback value to be used
     * @return Associated float value of key, default value dv is returned if no mapping is defined or
     * associated value is null.
     * @see Optional
     * @see #getFloat(String key)
     */
    public float getFloat(String key, float dv) {
        return getOptionalOrElse(key, dv, this::getFloat);
    }

    /**
     * Gets an optional double value.
     *
     * @see Optional
     * @see #getDouble(String key)
     */
    public Optional<Double> getDouble(String key) {
        return getOptional(key, Double::parseDouble);
    }

    /**
     * Return associated double value of key, default value dv is returned if no mapping is defined
     * or associated value is null.
     *
     * @see Optional
     * @see #getDouble(String key)
     */
    public double getDouble(String key, double dv) {
        return getOptionalOrElse(key, dv, this::getDouble);
    }

    /**
     * Gets an optional BigInteger value.
     *
     * @param key The key to be placed into this property list
     * @return An Optional object of BigInteger type
     * @see #getBigInteger(String key)
     */
    public Optional<BigInteger> getBigInteger(String key) {
        return getOptional(key, BigInteger::new);
    }

    /**
     * 获取BigInteger,获取失败fallback.
     *
     * @return Associated BigInteger value of key, default value dv is returned if no mapping is
     * defined or associated value is invalid.
     * @see Optional
     */
    public BigInteger getBigInteger(String key, BigInteger dv) {
        return getOptionalOrElse(key, dv, this::getBigInteger);
    }


    /**
     * Gets an optional BigDecimal value.
     *
     * @param key The key to be placed into this property list
     * @return An Optional object of BigDecimal type
     * @see #getBigDecimal(String key)
     */
    public Optional<BigDecimal> getBigDecimal(String key) {
        return getOptional(key, BigDecimal::new);
    }

    /**
     * Gets a BigDecimal value, dv is returned if no valid value is mapped.
     *
     * @see Optional
     * @see #getBigDecimal(String key)
     */
    public BigDecimal getBigDecimal(String key, BigDecimal dv) {
        return getOptionalOrElse(key, dv, this::getBigDecimal);
    }

    /**
     * Gets an optional Boolean value.
     *
     * @see #getBoolean(String key)
     */
    public Optional<Boolean> getBoolean(String key) {
        // Boolean.parseBoolean never throws. Any text other than a case-insensitive "true" gives
        // false, not the default.
        return getOptional(key, Boolean::parseBoolean);
    }

    /**
     * Gets a boolean value, dv is returned if no valid value is mapped.
     *
     * @see #getBoolean(String key)
     */
    public boolean getBoolean(String key, boolean dv) {
        return getOptionalOrElse(key, dv, this::getBoolean);
    }

    /**
     * 通过enum的name值获取.
     *
     * @see Optional
     * @see #getEnum(String key, Class enumClass)
     */
    public <T extends Enum<T>> Optional<T> getEnum(String key, Class<T> enumClass) {
        // Matching is case-sensitive against the constant name. An unknown name is logged and the
        // result is empty.
        return getOptional(key, prop -> Enum.valueOf(enumClass, prop));
    }

    /**
     * 此版本不抛异常.
     *
     * @see Optional
     * @see #getEnum(String key, Class enumClass)
     */
    public <T extends Enum<T>> T getEnum(String key, Class<T> enumClass, T dv) {
        return this.<T>getOptional(key, prop -> Enum.valueOf(enumClass, prop))
                .orElse(dv);
    }

    /**
     * 默认情况下，将"a,b,c"等通过','分割的value转换成list.
     *
     * @see #getList(String key, Function mapper)
     * @see Optional
     */
    public List<String> getStringList(String key) {
        return getList(key, Function.identity());
    }

    /**
     * 期望逗号分割.
     *
     * @see Optional
     * @see #getList(String key, Function mapper)
     */
    public <T> List<T> getList(String key, Function<String, T> mapper) {
        return this.<List<T>>getOptional(key, prop -> {
            // Items are not trimmed, so "a, b" gives "a" and " b". The mapper runs on each item,
            // and one failure makes the whole list fall back to empty.
            String[] split = prop.split(",");
            return Arrays.stream(split).map(mapper).collect(Collectors.toList());
        }).orElseGet(Collections::emptyList);
    }

    /**
     * 思路：{@link MessageFormat} 或者 {@link String#format(String, Object...)} 需要关注od，category问题.
     */
    public String getFormatted(String key, Object... args) {
        // When the key is missing, the fallback text is the key followed by the arguments, for
        // example "k: 1,2".
        return this.getOptional(key, prop -> new MessageFormat(prop, Locale.ENGLISH).format(args))
                .orElseGet(() -> key + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(",")));
    }

    /**
     * 获取非Object类型的属性，如果无法转换就返回dv.
     *
     * @see #getStringList(String key)
     * @see #getInt(String key)
     * @see #getBoolean(String key)等方法.
     * @see Optional
     */
    public <T> T getOptionalOrElse(String key, T dv, Function<String, Optional<T>> mapper) {
        // The default is used both when the key is missing and when parsing fails.
        return mapper.apply(key).orElse(dv);
    }

    /**
     * 根据mapper转换，内部处理异常.
     *
     * @see Optional
     * @see #getOptionalOrElse(String key, Object dv, Function mapper)
     */
    public <T> Optional<T> getOptional(String key, Function<String, T> mapper) {
        // A null, empty or whitespace-only property counts as missing. The mapper is never applied
        // to it.
        return OptionalString.ofNullable(getProperty(key))
                .map(prop -> {
                    try {
                        return mapper.apply(prop);
                    } catch (Exception e) {
                        // Exceptions are logged and swallowed, so callers only ever see an empty
                        // result.
                        LOGGER.warn("Failed to apply property {} due to {}", prop, e.getMessage());
                        // Returning null maps to an empty OptionalAny, which toOptional turns into
                        // Optional.empty().
                        return null;
                    }
                }).toOptional();
    }

}
