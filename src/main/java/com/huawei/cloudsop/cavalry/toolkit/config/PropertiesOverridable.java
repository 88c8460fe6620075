/*
 * Lets a type return a T overridden by property values. The Map variant converts each value with
 * String.valueOf before delegating, so a null value becomes the text null.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;

public interface PropertiesOverridable<T extends PropertiesOverridable<T>> {

    /**
     * 返回通过给定属性覆盖后的T
     */
    T overrideBy(@Nonnull Properties properties);

    /**
     * 返回通过给定属性覆盖后的T
     */
    default T overrideBy(@Nonnull Map<String, Object> context) {
        Properties properties = new Properties();
        context.forEach((key, value) -> properties.setProperty(key, String.valueOf(value)));
        return overrideBy(properties);
    }
}
