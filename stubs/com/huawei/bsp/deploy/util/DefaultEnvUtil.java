/*
 * Stand-in for the OSS platform's deployment settings, which no registry serves. It gives only the
 * OSS locale, read from the JVM system property "oss.locale" as a language tag (e.g. zh-CN).
 */
package com.huawei.bsp.deploy.util;

import java.util.Locale;

/**
 * Stand-in for the OSS platform's deployment settings.
 */
public final class DefaultEnvUtil {

    private DefaultEnvUtil() {
    }

    /**
     * The OSS locale from the system property "oss.locale", or null when it is unset.
     */
    public static Locale getOssLocale() {
        String tag = System.getProperty("oss.locale");
        return tag == null ? null : Locale.forLanguageTag(tag);
    }
}
