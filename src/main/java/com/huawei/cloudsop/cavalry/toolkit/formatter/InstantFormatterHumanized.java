/*
 * Formats an instant at a given offset as a localized day label plus HH:mm:ss when it lies within
 * two calendar days of the current time, and otherwise with a configured date pattern. Day labels
 * and the pattern come from an i18n configuration object that Configs.i18nConfig builds for a
 * locale. The Holder map links each day difference from -2 to 2 to the getter that supplies its
 * label. Because the current time is read on every call, the same instant can format differently
 * from one day to the next.
 */
package com.huawei.cloudsop.cavalry.toolkit.formatter;

import com.google.common.collect.ImmutableMap;
import com.huawei.cloudsop.cavalry.toolkit.config.Configs;
import com.huawei.cloudsop.cavalry.toolkit.config.I18nConfigInst;
import com.huawei.cloudsop.cavalry.toolkit.config.I18nConfigProperty;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * The {@link Instant} Format with humanized day like {@code what day is it today}
 *
 */
public interface InstantFormatterHumanized extends InstantFormatter {

  static InstantFormatterHumanized create() {
    return create(Locale.ENGLISH);
  }

  static InstantFormatterHumanized create(Locale locale) {
    return Configs.i18nConfig(InstantFormatterHumanized.class, locale);
  }

  static InstantFormatterHumanized create(Locale locale, String resource) {
    return Configs.i18nConfig(InstantFormatterHumanized.class, resource, locale);
  }

  @I18nConfigProperty(key = "theDayBeforeYesterday")
  I18nConfigInst getTheDayBeforeYesterday();

  @I18nConfigProperty(key = "yesterday")
  I18nConfigInst getYesterday();

  @I18nConfigProperty(key = "today")
  I18nConfigInst getToday();

  @I18nConfigProperty(key = "tomorrow")
  I18nConfigInst getTomorrow();

  @I18nConfigProperty(key = "theDayAfterTomorrow")
  I18nConfigInst getTheDayAfterTomorrow();

  @I18nConfigProperty(key = "formatterPattern")
  String getFormatterPattern();

  @Override
  default String format(Instant instant, ZoneOffset zoneOffset) {
    OffsetDateTime input = instant.atOffset(zoneOffset);
    OffsetDateTime now = Instant.now().atOffset(zoneOffset);
    // Difference in calendar days at the given offset, not in elapsed 24-hour spans: 23:59 today
    // and 00:01 tomorrow give 1.
    long sub = input.getLong(ChronoField.EPOCH_DAY) - now.getLong(ChronoField.EPOCH_DAY);
    // Differences outside -2..2 fall back to a function that returns null, which selects the
    // pattern branch below.
    I18nConfigInst inst = Holder.MAPPINGS.getOrDefault(sub, instantFormatterHumanized -> null)
        .apply(this);
    // Digits are always English; for example, a sub of 0 at 09:05:07 yields the today label, a
    // space, then 09:05:07.
    return Optional.ofNullable(inst)
        .map(it -> String.format(Locale.ENGLISH, "%s %02d:%02d:%02d", inst.value(),
            input.getHour(), input.getMinute(), input.getSecond()))
        .orElseGet(() -> DateTimeFormatter.ofPattern(getFormatterPattern(), Locale.ENGLISH).format(input));
  }

  /**
   * Nested class holding the immutable day-offset mapping; its private constructor prevents
   * instances.
   */
  final class Holder {
    private Holder() {
    }

    static final Map<Long, Function<InstantFormatterHumanized, I18nConfigInst>> MAPPINGS = ImmutableMap.
        <Long, Function<InstantFormatterHumanized, I18nConfigInst>>builder()
        .put(-2L, InstantFormatterHumanized::getTheDayBeforeYesterday)
        .put(-1L, InstantFormatterHumanized::getYesterday)
        .put(0L, InstantFormatterHumanized::getToday)
        .put(1L, InstantFormatterHumanized::getTomorrow)
        .put(2L, InstantFormatterHumanized::getTheDayAfterTomorrow)
        .build();
  }
}
