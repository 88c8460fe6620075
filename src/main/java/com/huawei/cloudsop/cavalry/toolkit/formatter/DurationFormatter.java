/*
 * Turns a Duration into text; the start/end millisecond, Instant pair and millisecond overloads
 * each build a Duration and pass it to the one abstract format method.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import java.time.Duration;
import java.time.Instant;

/**
 * {@link Duration} formatter.
 *
 */
public interface DurationFormatter extends Formatter<Duration, String> {

  DurationFormatter DEFAULT = Duration::toString;

  /**
   * Subtracts start from end, so an end before start yields a negative duration.
   */
  default String format(long start, long end) {
    return format(end - start);
  }

  default String format(Instant start, Instant end) {
    return format(Duration.between(start, end));
  }

  default String format(long millis) {
    return format(Duration.ofMillis(millis));
  }

  @Override
  String format(Duration duration);
}
