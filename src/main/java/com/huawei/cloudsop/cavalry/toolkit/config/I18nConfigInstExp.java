/*
 * Typed exception factory for i18n config methods: ex builds the localized exception through
 * I18nConfigInstRawExp.exOf and casts it to the class named in the method's generic return type;
 * ex() passes no cause.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public class I18nConfigInstExp<T extends Throwable> extends I18nConfigInstRawExp {

  private final Type genericReturnType;

  public I18nConfigInstExp(String bundleName, Locale locale, Method method,
      Object... args) {
    super(bundleName, locale, method, args);
    this.genericReturnType = method.getGenericReturnType();
  }

  public T ex() {
    return ex(null);
  }

  public T ex(Throwable cause) {
    Class<Throwable> expClass = getExceptionClass(genericReturnType);
    Throwable ex = super.exOf(cause, expClass);
    @SuppressWarnings("unchecked")
    T t = (T) expClass.cast(ex);
    return t;
  }

  /**
   * A parameterized type yields its first type argument, e.g. I18nConfigInstExp<IOException> gives
   * IOException.class. A plain class is replaced by its generic superclass until a parameterized
   * one appears. The first parameterized type reached must have a Throwable class as first
   * argument, otherwise IllegalStateException is thrown.
   */
  private static Class<Throwable> getExceptionClass(Type type) {
    Type localType = type;
    while (true) {
      if (localType instanceof ParameterizedType) {
        Type[] types = ((ParameterizedType)localType).getActualTypeArguments();
        if (types.length >= 1 && types[0] instanceof Class && Throwable.class.isAssignableFrom(
            (Class<?>) types[0])) {
          @SuppressWarnings("unchecked")
          Class<Throwable> throwableClass = (Class<Throwable>) types[0];
          return throwableClass;
        }
        throw new IllegalStateException(
            "Unable to find superclass I18nConfigInstExp for " + localType);
      }
      if (localType instanceof Class) {
        localType = ((Class<?>) localType).getGenericSuperclass();
        if (localType == null) {
          throw new IllegalStateException(
              "Unable to find superclass I18nConfigInstExp for " + type);
        }
      }
    }
  }
}
