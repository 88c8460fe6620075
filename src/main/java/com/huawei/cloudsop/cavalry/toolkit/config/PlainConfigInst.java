/*
 * Reads one flat configuration entry described by an annotated interface method and turns it into
 * the method's return type. The raw text comes from the environment or a system property when the
 * annotation asks for it, then from the given Properties, then from the annotation default. value
 * converts non-blank text with the annotation's converter or with AutoPropertyConverter, whose
 * fallback calls a public String constructor of the return type. checkConstraint then validates
 * the result against the Constraint annotation, replacing a violating value with the converted
 * default or throwing.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import com.huawei.cloudsop.cavalry.toolkit.base.OptionalString;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.StringUtils;

class PlainConfigInst implements Inst {

    private final Properties properties;
    private final ReflectiveTarget<Method> target;
    private final PlainConfigProperty plainConfigProperty;
    private final String key;
    private final PlainConfigProperty.Constraint constraint;

    PlainConfigInst(Properties properties, Method method, Object... args) {
        this.properties = properties;
        this.target = new ReflectiveTarget<>(method, args);
        this.plainConfigProperty = method.getAnnotation(PlainConfigProperty.class);
        this.constraint = method.getAnnotation(PlainConfigProperty.Constraint.class);
        // The key is the annotation's key, or the method name when there is no annotation or its
        // key is blank.
        this.key = target.deriveKey(plainConfigProperty, PlainConfigProperty::key, Method::getName);
    }

    @Override
    @Nullable
    public String rawValue() {
        OptionalString value = OptionalString.empty();

        if (plainConfigProperty != null) {
            // systemEnvFirst wins: with both flags set only the environment is consulted. A
            // missing variable then falls through to the Properties, not to system properties.
            if (plainConfigProperty.systemEnvFirst()) {
                value = OptionalString.ofNullable(System.getenv(key));
            } else if (plainConfigProperty.systemPropertyFirst()) {
                value = OptionalString.ofNullable(System.getProperty(key));
            }
        }

        if (!value.isPresent()) {
            value = OptionalString.ofNullable(properties.getProperty(key));
        }

        // rawDefaultValue turns a blank default into null, so null comes back when no source
        // supplies a value.
        return value.orElseGet(this::rawDefaultValue);
    }

    @Override
    @Nullable
    public String rawDefaultValue() {
        return Optional.ofNullable(plainConfigProperty).map(property -> {
            String value = property.defaultValue();
            return StringUtils.isBlank(value) ? null : value;
        }).orElse(null);
    }

    @Override
    @Nullable
    public Object value() {
        String value = rawValue();
        // Blank text, including whitespace only, yields null without running the converter or the
        // constraint check.
        if (StringUtils.isBlank(value)) {
            return null;
        }

        Function<String, Object> defaultConverter = value0 -> {
            // Runs as a privileged action, so the reflective constructor access is checked against
            // this code's permissions when a security manager is active.
            PrivilegedAction<Object> action = () -> convertTo(value0, target.ref.getReturnType());
            return AccessController.doPrivileged(action);
        };

        // We only support property converter, we do conversion using reflective target by default
        PropertyConverter<?> propertyConverter = Optional.ofNullable(plainConfigProperty)
            .map(cfg -> {
                try {
                    Class<? extends PropertyConverter<?>> converter = cfg.converter();
                    // A custom converter class is instantiated through its no-argument constructor
                    // on each value call. The auto converter is given the method and the
                    // String-constructor fallback.
                    return converter.equals(AutoPropertyConverter.class)
                        ? AutoPropertyConverter.create(target.ref, defaultConverter)
                        : (PropertyConverter<?>) converter.newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                    throw new UnsupportedOperationException("Failed to init plain config converter", e);
                }
            }).orElseGet(() -> AutoPropertyConverter.create(target.ref, defaultConverter));

        Object output = propertyConverter.apply(value);

        return checkConstraint(propertyConverter, output);
    }

    private static Object convertTo(String value, Class<?> returnType) {
        Constructor<?> constructor;
        try {
            constructor = returnType.getConstructor(String.class);
        } catch (NoSuchMethodException e) {
            throw new UnsupportedOperationException("Failed to get constructor of " + returnType, e);
        }
        // The original accessibility flag is restored in finally, whether construction succeeds or
        // fails.
        boolean accessible = constructor.isAccessible();
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(value);
        } catch (Exception e) {
            throw new UnsupportedOperationException("Failed to convert value to " + returnType, e);
        } finally {
            constructor.setAccessible(accessible);
        }
    }

    private Object checkConstraint(PropertyConverter<?> propertyConverter, Object value) {
        if (constraint == null) {
            return value;
        }

        // The range check applies only to numeric results, compared as doubles. For example, with
        // min 1 and max 10, a value of 0 is replaced by the converted default or, when there is no
        // default, rejected.
        if (value instanceof Number) {
            // The default min is -Double.MAX_VALUE, so zero and negative numbers pass the default
            // range.
            double min = constraint.min();
            double max = constraint.max();
            if (!Range.between(min, max).contains(((Number) value).doubleValue())) {
                return Optional.ofNullable(convertDefaultValue(propertyConverter))
                    .orElseThrow(() -> new IllegalArgumentException(
                        "Constraint of " + key + " failed, not in [" + min + "," + max + "]"));
            }
        }

        // Each allowed string goes through the same converter before comparison. With allowed
        // values "1" and "2" and an Integer converter, 2 passes by Objects.equals on the converted
        // values. An empty list disables the check.
        String[] allowedValues = constraint.allowedValues();
        if (allowedValues.length != 0 && Arrays.stream(allowedValues).noneMatch(
            one -> Objects.equals(value, propertyConverter.apply(one)))) {
            return Optional.ofNullable(convertDefaultValue(propertyConverter))
                .orElseThrow(() -> new IllegalArgumentException(
                    "Constraint of " + key + " failed, not in " + Arrays.toString(allowedValues)));
        }

        return value;
    }

    @Nullable
    private Object convertDefaultValue(PropertyConverter<?> propertyConverter) {
        // A blank default counts as none, which makes the caller throw.
        String defaultOnViolation = rawDefaultValue();
        return StringUtils.isBlank(defaultOnViolation) ? null : propertyConverter.apply(defaultOnViolation);
    }

    @Override
    public String getKey() {
        return key;
    }
}
