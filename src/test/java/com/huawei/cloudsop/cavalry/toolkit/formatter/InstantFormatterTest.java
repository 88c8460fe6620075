/*
 * Checks InstantFormatterHumanized and InstantFormatter.DEFAULT. The humanized formatter prints
 * today or yesterday plus the time when an instant falls on those days, and otherwise a yyyy-MM-dd
 * HH:mm:ss date. DEFAULT prints ISO text. Without an explicit offset, the expected texts match
 * UTC.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

class InstantFormatterTest {
  private static final Instant FIXED = Instant.parse("2001-02-03T04:05:06Z");

  @Test
  void nowReadsAsTodayAndAFarDateFollowsThePattern() {
    InstantFormatterHumanized formatter = InstantFormatterHumanized.create();
    // Only the prefix is checked, since the time part changes from run to run.
    assertTrue(formatter.format(Instant.now()).startsWith("today "));
    assertEquals("2001-02-03 04:05:06", formatter.format(FIXED));
  }

  @Test
  void dayNamesAndPatternFollowTheOffset() {
    InstantFormatterHumanized formatter = InstantFormatterHumanized.create();
    // Noon UTC one day earlier, built in UTC to match the formatter's UTC default.
    Instant yesterdayNoon = Instant.now().atOffset(ZoneOffset.UTC).minusDays(1)
        .withHour(12).withMinute(0).withSecond(0).toInstant();
    assertEquals("yesterday 12:00:00", formatter.format(yesterdayNoon));
    // At +08:00, 04:05:06 UTC reads as 12:05:06 on the same day.
    assertEquals("2001-02-03 12:05:06", formatter.format(FIXED, ZoneOffset.ofHours(8)));
  }

  @Test
  void defaultPrintsIsoTextAtTheOffset() {
    assertEquals("2001-02-03T04:05:06Z", InstantFormatter.DEFAULT.format(FIXED));
    // The offset follows the time, and UTC is written as Z.
    assertEquals("2001-02-03T12:05:06+08:00",
        InstantFormatter.DEFAULT.format(FIXED, ZoneOffset.ofHours(8)));
  }
}
