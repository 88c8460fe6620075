/*
 * Checks how LocaleConfigs picks a locale and zone offset. Inside a setThreadLocal block, the
 * values bound to the current thread come first. After that comes the oss.locale system property,
 * read as a language tag, and then the JVM default. It also checks the conversion from a minute
 * count to a zone offset.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.cloudsop.cavalry.toolkit.base.PureCloseable;

import java.time.ZoneOffset;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocaleConfigsTest {

    @Test
    void threadLocaleInsideTheBlockOssLocaleAfterIt() {
        System.setProperty("oss.locale", "zh-CN");
        try {
            LocaleConfigs configs = new LocaleConfigs().setLocale(Locale.FRENCH)
                .setZoneOffset(ZoneOffset.ofHours(8));
            // Closing the block removes the thread binding, so get returns null afterwards.
            try (PureCloseable ignored = configs.setThreadLocal()) {
                assertEquals(Locale.FRENCH, LocaleConfigs.getThreadLocaleOrOssLocale());
                assertEquals(ZoneOffset.ofHours(8), LocaleConfigs.getThreadZoneOffsetOrSystemDefault());
            }
            assertNull(LocaleConfigs.get());
            // zh-CN read as a language tag equals Locale.SIMPLIFIED_CHINESE.
            assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleConfigs.getThreadLocaleOrOssLocale());
        } finally {
            System.clearProperty("oss.locale");
        }
        // With oss.locale cleared, the JVM default locale is used.
        assertEquals(Locale.getDefault(), LocaleConfigs.getThreadLocaleOrOssLocale());
    }

    @Test
    void genZoneOffsetFromMinutesKeepsTheSignAndWrapsOutOfRange() {
        assertEquals(ZoneOffset.UTC, LocaleConfigs.genZoneOffsetFromMinutes(0));
        assertEquals(ZoneOffset.ofHoursMinutes(5, 30), LocaleConfigs.genZoneOffsetFromMinutes(330));
        // -90 gives -1 h -30 min: both parts keep the minus sign.
        assertEquals(ZoneOffset.ofHoursMinutes(-1, -30), LocaleConfigs.genZoneOffsetFromMinutes(-90));
        // 1140 minutes exceeds the 18 hours a ZoneOffset allows; 1140 minus 1080 leaves 60
        // minutes, so +01:00 is expected.
        assertEquals(ZoneOffset.ofHours(1), LocaleConfigs.genZoneOffsetFromMinutes(1080 + 60));
    }
}
