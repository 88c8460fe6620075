/*
 * Formats instants as text; epoch milliseconds and plain Instants are routed to the zone-offset
 * variant, which defaults to UTC.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import java.time.Instant;
import java.time.ZoneOffset;

/**
 * {@link Instant} formatter.
 *
 */
public interface InstantFormatter extends Formatter<Instant, String> {

  /**
   * Renders the instant at the given offset in the ISO-8601 form of OffsetDateTime.toString.
   */
  InstantFormatter DEFAULT = (instant, zoneOffset) -> instant.atOffset(zoneOffset).toString();

  default String format(long epochMilli) {
    return format(Instant.ofEpochMilli(epochMilli));
  }

  @Override
  default String format(Instant instant) {
    return format(instant, ZoneOffset.UTC);
  }

  String format(Instant instant, ZoneOffset zoneOffset);
}
