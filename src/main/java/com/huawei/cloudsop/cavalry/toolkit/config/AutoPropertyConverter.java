/*
 * Builds PropertyConverter instances that parse a raw string by the declared return type of a
 * given method. The static table maps each primitive and its wrapper to the same parser, and
 * String and Object to identity. create captures the method and a fallback converter; each
 * conversion looks up the return type and uses the fallback when no entry matches, e.g. a method
 * returning long turns "42" into 42L.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

abstract class AutoPropertyConverter implements PropertyConverter<Object> {
  private static final Map<Class<?>, Function<String, ?>> CONVERTER_MAP = new HashMap<>();

  static {
    CONVERTER_MAP.put(int.class, Integer::parseInt);
    CONVERTER_MAP.put(Integer.class, Integer::parseInt);
    // A null or empty value yields the char '0' instead of failing; otherwise only the first
    // character is kept, so "abc" becomes 'a'.
    CONVERTER_MAP.put(char.class, value -> value == null || value.isEmpty() ? '0' : value.charAt(0));
    CONVERTER_MAP.put(Character.class, value -> value == null || value.isEmpty() ? '0' : value.charAt(0));
    CONVERTER_MAP.put(byte.class, Byte::parseByte);
    CONVERTER_MAP.put(Byte.class, Byte::parseByte);
    CONVERTER_MAP.put(long.class, Long::parseLong);
    CONVERTER_MAP.put(Long.class, Long::parseLong);
    CONVERTER_MAP.put(short.class, Short::parseShort);
    CONVERTER_MAP.put(Short.class, Short::parseShort);
    CONVERTER_MAP.put(float.class, Float::parseFloat);
    CONVERTER_MAP.put(Float.class, Float::parseFloat);
    CONVERTER_MAP.put(double.class, Double::parseDouble);
    CONVERTER_MAP.put(Double.class, Double::parseDouble);
    CONVERTER_MAP.put(boolean.class, Boolean::parseBoolean);
    CONVERTER_MAP.put(Boolean.class, Boolean::parseBoolean);
    CONVERTER_MAP.put(String.class, Function.identity());
    CONVERTER_MAP.put(Object.class, Function.identity());
  }

  static PropertyConverter<Object> create(
      Method method,
      Function<String, Object> defaultConverter
  ) {
    return value -> convert(method, value, defaultConverter);
  }

  private static Object convert(Method method, String value, Function<String, Object> defaultConverter) {
    Class<?> returnType = method.getReturnType();
    Function<String, ?> mapping = CONVERTER_MAP.getOrDefault(returnType, defaultConverter);
    return mapping.apply(value);
  }
}
