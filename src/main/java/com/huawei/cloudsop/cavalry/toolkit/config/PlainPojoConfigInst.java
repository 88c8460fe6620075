/*
 * Reads one entry from a parsed JSON or YAML tree and binds it to the annotated method's return
 * type. The lookup order matches the flat properties variant: environment or system property when
 * requested, then the top-level field named by the key, then the annotation default. Object and
 * array fields are passed on as JSON text and scalars as their text. The default conversion parses
 * that text with the JSON mapper into the return type, and no Constraint annotation is read here.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.cloudsop.cavalry.toolkit.base.OptionalString;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

class PlainPojoConfigInst implements Inst {

    private final JsonNode jsonNode;
    private final ReflectiveTarget<Method> target;
    private final PlainConfigProperty plainConfigProperty;
    private final String key;

    PlainPojoConfigInst(JsonNode jsonNode, Method method, Object... args) {
        this.jsonNode = jsonNode;
        this.target = new ReflectiveTarget<>(method, args);
        this.plainConfigProperty = method.getAnnotation(PlainConfigProperty.class);
        this.key = target.deriveKey(plainConfigProperty, PlainConfigProperty::key, Method::getName);
    }

    @Override
    @Nullable
    public String rawValue() {
        OptionalString value = OptionalString.empty();

        if (plainConfigProperty != null) {
            if (plainConfigProperty.systemEnvFirst()) {
                value = OptionalString.ofNullable(System.getenv(key));
            } else if (plainConfigProperty.systemPropertyFirst()) {
                value = OptionalString.ofNullable(System.getProperty(key));
            }
        }

        if (!value.isPresent()) {
            // getFromJsonNode already returns the annotation default for an absent or null field,
            // so the default can be reached from either place.
            value = OptionalString.ofNullable(getFromJsonNode());
        }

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
        if (StringUtils.isBlank(value)) {
            return null;
        }

        Function<String, Object> defaultConverter = value0 ->
            Jackson.JSON.readValue(value0, target.ref.getReturnType());

        // We only support property converter, we do conversion using reflective target by default
        PropertyConverter<?> propertyConverter = Optional.ofNullable(plainConfigProperty)
            .map(cfg -> {
                try {
                    Class<? extends PropertyConverter<?>> converter = cfg.converter();
                    return converter.equals(AutoPropertyConverter.class)
                        ? AutoPropertyConverter.create(target.ref, defaultConverter)
                        : (PropertyConverter<?>) converter.newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                    throw new UnsupportedOperationException("Failed to init plain pojo config converter", e);
                }
            }).orElseGet(() -> AutoPropertyConverter.create(target.ref, defaultConverter));

        return propertyConverter.apply(value);
    }

    private String getFromJsonNode() {
        // Only a direct child of the root is looked up, and a dotted key is not split into a path.
        JsonNode value = jsonNode.get(key);

        if (value == null || value.isNull()) {
            return rawDefaultValue();
        }

        // Container nodes are returned as their JSON text
        if (value.isContainerNode()) {
            // For example, a field {"x":[1,2]} with key x yields the text [1,2].
            return value.toString();
        }

        if (value.isValueNode()) {
            return value.asText();
        }

        return value.asText();
    }

    @Override
    public String getKey() {
        return key;
    }
}
