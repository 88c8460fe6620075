package com.huawei.cloudsop.cavalry.toolkit.formatter;

import com.google.common.collect.ImmutableList;
import com.huawei.cloudsop.cavalry.toolkit.base.OptionalArray;
import com.huawei.cloudsop.cavalry.toolkit.base.OptionalString;
import com.huawei.cloudsop.cavalry.toolkit.config.Configs;
import com.huawei.cloudsop.cavalry.toolkit.config.I18nConfigInst;
import com.huawei.cloudsop.cavalry.toolkit.config.I18nConfigProperty;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The formatter with Time Unit Magnitude: each configured unit that fits into the duration
 * is written as the count followed by the localized unit text, joined by spaces.
 *
 */
public interface DurationFormatterWithTimeUnit extends DurationFormatter {

  static DurationFormatterWithTimeUnit create() {
    return create(Locale.ENGLISH);
  }

  static DurationFormatterWithTimeUnit create(Locale locale) {
    return Configs.i18nConfig(DurationFormatterWithTimeUnit.class, locale);
  }

  static DurationFormatterWithTimeUnit create(Locale locale, String resource) {
    return Configs.i18nConfig(DurationFormatterWithTimeUnit.class, resource, locale);
  }

  @I18nConfigProperty(key = "years")
  I18nConfigInst getYear();

  @I18nConfigProperty(key = "months")
  I18nConfigInst getMonth();

  @I18nConfigProperty(key = "weeks")
  I18nConfigInst getWeek();

  @I18nConfigProperty(key = "days")
  I18nConfigInst getDay();

  @I18nConfigProperty(key = "hours")
  I18nConfigInst getHour();

  @I18nConfigProperty(key = "minutes")
  I18nConfigInst getMinutes();

  @I18nConfigProperty(key = "seconds")
  I18nConfigInst getSeconds();

  @I18nConfigProperty(key = "milliseconds")
  I18nConfigInst getMilliSeconds();

  @Override
  default String format(Duration duration) {
    // With every unit allowed, only the configured texts decide which units appear.
    return format(duration, TimeUnitDescriptor.values());
  }

  default String format(long millis, TimeUnitDescriptor... descriptors) {
    return format(Duration.ofMillis(millis), descriptors);
  }

  /**
   * Format the specified {@code duration} with the specified descriptors. If the descriptors are null, format with all descriptors.
   */
  default String format(Duration duration, TimeUnitDescriptor... descriptors) {
    ImmutableList<String> builder = formatToStringBuilder(duration, descriptors);
    // When no unit fits (e.g. 0 ms or below one millisecond), the ISO-8601 form of the duration is
    // returned instead of an empty string.
    return builder.isEmpty() ? duration.toString() : String.join(" ", builder);
  }

  /**
   * Format the specified {@code millis}, and limit {@code maxSize} for units.
   */
  default String format(long millis, int maxSize) {
    return format(Duration.ofMillis(millis), maxSize);
  }

  /**
   * Format the specified {@code duration}, and limit {@code maxSize} for units.
   */
  default String format(Duration duration, int maxSize) {
    // All units are computed first and then truncated, so a limit of 2 on 1 day 2 hours 3 minutes
    // keeps "1 day" and "2 hours" and drops the minutes.
    ImmutableList<String> builder = formatToStringBuilder(duration);
    return builder.isEmpty() ? duration.toString()
        : builder.stream().limit(maxSize).collect(Collectors.joining(" "));
  }

  default ImmutableList<String> formatToStringBuilder(Duration duration, TimeUnitDescriptor... descriptors) {
    // Held in an AtomicLong only so the lambda below can update the remainder it shares across
    // units.
    AtomicLong currentMillis = new AtomicLong(duration.toMillis());
    ImmutableList.Builder<String> sb = ImmutableList.builder();
    // A null or empty descriptor array falls back to every unit.
    Set<TimeUnitDescriptor> set = Arrays.stream(OptionalArray.ofNullable(descriptors).orElse(TimeUnitDescriptor.values()))
        .collect(Collectors.toSet());
    // Only units that are both selected and have usable text take their share; a skipped unit
    // leaves its millis for the next smaller one.
    Consumer<I18nConfigInst> consumer = it -> TimeUnitDescriptor.of(it.getKey()).ifPresent(descriptor -> {
      if (!set.contains(descriptor)) {
        return;
      }
      // units whose text is blank or wrapped in "!" are skipped
      OptionalString.ofNullable(it.value())
          .filter(it2 -> StringUtils.isNoneBlank(it2)
              && (!it2.startsWith("!") || !it2.endsWith("!")))
          .ifPresent(timeunit -> {
            long millis = currentMillis.get();
            // Example: 90061000 ms with days, hours, minutes and seconds gives 1, 1, 1 and 1, each
            // taking the remainder of the previous step.
            int num = (int) (millis / descriptor.getMillis());
            if (num != 0) {
              sb.add(num + timeunit);
            }
            // The remainder is carried even when the count is zero, so empty units are simply not
            // printed.
            currentMillis.set(millis % descriptor.getMillis());
          });
    });
    // Order matters: units must go from largest to smallest so each one consumes only what the
    // larger units left.
    consumer.accept(getYear());
    consumer.accept(getMonth());
    consumer.accept(getWeek());
    consumer.accept(getDay());
    consumer.accept(getHour());
    consumer.accept(getMinutes());
    consumer.accept(getSeconds());
    consumer.accept(getMilliSeconds());
    return sb.build();
  }
}
