/*
 * Enumerates time units by id and length in milliseconds, with years and months approximated as
 * fixed 365-day and 30-day spans. The of method finds a unit by its id.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import java.time.Duration;
import java.util.Optional;
import java.util.stream.Stream;

public enum TimeUnitDescriptor {
  YEAR("years", Duration.ofDays(365).toMillis()),
  MONTH("months", Duration.ofDays(30).toMillis()),
  WEEK("weeks", Duration.ofDays(7).toMillis()),
  DAY("days", Duration.ofDays(1).toMillis()),
  HOUR("hours", Duration.ofHours(1).toMillis()),
  MINUTE("minutes", Duration.ofMinutes(1).toMillis()),
  SECOND("seconds", Duration.ofSeconds(1).toMillis()),
  MILLIS("milliseconds", 1);

  private final String id;
  private final long millis;

  TimeUnitDescriptor(String id, long millis) {
    this.id = id;
    this.millis = millis;
  }

  /**
   * Returns empty for an unknown or null id; matching is exact and case-sensitive.
   */
  public static Optional<TimeUnitDescriptor> of(String id) {
    return Stream.of(values()).filter(it -> it.id.equals(id)).findFirst();
  }

  public long getMillis() {
    return millis;
  }
}
