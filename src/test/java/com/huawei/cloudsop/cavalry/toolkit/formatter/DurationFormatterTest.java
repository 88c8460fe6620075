/*
 * Checks DurationFormatterWithTimeUnit, which spells a millisecond count as amounts of days,
 * hours, minutes and seconds, with unit words from a bundle, and its ISO fallback.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class DurationFormatterTest {
  /**
   * 86400000 + 3600000 + 60000 + 1000 ms: one each of day, hour, minute and second.
   */
  private static final long DAY_HOUR_MINUTE_SECOND = 90061000L;

  @Test
  void durationReadsInWordsFromTheBundle() {
    assertEquals("1 days 1 hours 1 minutes 1 seconds",
        DurationFormatterWithTimeUnit.create().format(DAY_HOUR_MINUTE_SECOND));
  }

  @Test
  void unitLeftOutOfTheDescriptorsLeavesItsShareToTheNextSmallerOne() {
    // Without DAY and MINUTE, the day moves into hours (24 + 1 = 25) and the minute into seconds
    // (60 + 1 = 61).
    assertEquals("25 hours 61 seconds", DurationFormatterWithTimeUnit.create()
        .format(DAY_HOUR_MINUTE_SECOND, TimeUnitDescriptor.HOUR, TimeUnitDescriptor.SECOND));
  }

  @Test
  void unitLimitKeepsTheLargestUnits() {
    // A limit of 2 keeps days and hours and drops the rest.
    assertEquals("1 days 1 hours",
        DurationFormatterWithTimeUnit.create().format(DAY_HOUR_MINUTE_SECOND, 2));
  }

  @Test
  void noUnitFitsFallsBackToIsoText() {
    // Zero fits no unit, so the ISO-8601 text PT0S is printed; DEFAULT prints 90 s as PT1M30S.
    assertEquals("PT0S", DurationFormatterWithTimeUnit.create().format(0L));
    assertEquals("PT1M30S", DurationFormatter.DEFAULT.format(Duration.ofSeconds(90)));
  }
}
