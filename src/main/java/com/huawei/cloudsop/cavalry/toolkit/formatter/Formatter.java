/*
 * Adapts any formatter to a Function, so apply simply forwards to format.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import java.util.function.Function;

/**
 * The T, R formatter.
 *
 */
public interface Formatter<T, R> extends Function<T, R> {

  @Override
  default R apply(T t) {
    return format(t);
  }

  R format(T t);
}
