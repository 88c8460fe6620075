/*
 * Carries a per-thread locale and zone offset for downstream formatting. An instance is filled
 * through the fluent setters, starting from English and UTC, then bound to the current thread by
 * setThreadLocal. The static getters read whatever instance is bound and return null when none is,
 * while the OrSystemDefault and OrOssLocale variants fall back to the process environment. The
 * binding stays on the thread until the returned handle runs or removeThreadLocal is called.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.cloudsop.cavalry.toolkit.base.PureCloseable;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

public class LocaleConfigs {

    private static final ThreadLocal<LocaleConfigs> THREAD_LOCAL_LOCALE = new ThreadLocal<>();

    /**
     * ZoneOffset.MAX is +18:00, so this is 1080, and the minimum below is -1080.
     */
    private static final int MAX_ZONE_OFFSET_MINUTES = ZoneOffset.MAX.getTotalSeconds() / 60;
    private static final int MIN_ZONE_OFFSET_MINUTES = ZoneOffset.MIN.getTotalSeconds() / 60;

    private Locale locale = Locale.ENGLISH;
    private ZoneOffset zoneOffset = ZoneOffset.UTC;

    /**
     * 获取本地线程变量配置的国际化值
     *
     * @return 本地线程的国际化信息, nullable
     **/
    @Nullable
    public static LocaleConfigs get() {
        return THREAD_LOCAL_LOCALE.get();
    }

    /**
     * 优先获取本地线程的国际化，如果当前没有生效国际化，则获取OSS提供的国际化默认值，如果OSS未提供则直接获取JVM默认值
     **/
    public static Locale getThreadLocaleOrOssLocale() {
        return Optional.ofNullable(getThreadLocale())
            .orElseGet(() -> {
                // Second-level fallback: getOssLocale, then the JVM default when that returns
                // null.
                Locale locale = DefaultEnvUtil.getOssLocale();
                return Optional.ofNullable(locale).orElseGet(Locale::getDefault);
            });
    }

    /**
     * 获取本地线程变量配置的国际化值，如果设置了{@link #setThreadLocal()}才会有值。
     *
     * @return 本地线程的国际化信息, nullable
     **/
    @Nullable
    public static Locale getThreadLocale() {
        return Optional.ofNullable(THREAD_LOCAL_LOCALE.get())
            .map(configs -> configs.locale)
            .orElse(null);
    }

    /**
     * 获取本地线程的时区，未设置时返回系统默认时区(按EPOCH时刻计算的偏移)
     */
    public static ZoneOffset getThreadZoneOffsetOrSystemDefault() {
        return Optional.ofNullable(getThreadZoneOffset())
            .orElseGet(() -> ZoneOffset.systemDefault().getRules().getOffset(Instant.EPOCH));
    }

    /**
     * Get the thread localZoneOffset.
     *
     * @return localZoneOffset
     */
    @Nullable
    public static ZoneOffset getThreadZoneOffset() {
        return Optional.ofNullable(THREAD_LOCAL_LOCALE.get())
                .map(configs -> configs.zoneOffset)
                .orElse(null);
    }

    /**
     * 根据偏移分钟获取ZoneOffset
     *
     * @param offsetMinutes 时区相对UTC时区的分钟数
     * @return ZoneOffset 时区信息
     */
    public static ZoneOffset genZoneOffsetFromMinutes(int offsetMinutes) {
        // UTC时区偏移为0
        if (offsetMinutes == 0) {
            return ZoneOffset.UTC;
        }

        // 对ZoneOffset 取模，避免超出时区偏移范围
        int counted = offsetMinutes > 0
            ? offsetMinutes % MAX_ZONE_OFFSET_MINUTES
            : offsetMinutes % MIN_ZONE_OFFSET_MINUTES;

        int hours = counted / 60;
        int minutes = counted % 60;
        return ZoneOffset.ofHoursMinutes(hours, minutes);
    }

    // ##===--------------------------------------------------------------------------------------===
    // ## 本地变量控制
    // ##===--------------------------------------------------------------------------------------===

    /**
     * 设置本地线程变量的国际化，用于下游调用本地线程传播的国际化信息
     */
    public PureCloseable setThreadLocal() {
        // Replaces any instance already bound to this thread. The returned handle runs
        // removeThreadLocal.
        THREAD_LOCAL_LOCALE.set(this);
        return this::removeThreadLocal;
    }

    /**
     * 移除本地线程的国际化
     */
    public void removeThreadLocal() {
        // Clears the current thread's binding, whichever instance set it.
        THREAD_LOCAL_LOCALE.remove();
    }

    // ##===--------------------------------------------------------------------------------------===
    // ## builder
    // ##===--------------------------------------------------------------------------------------===

    public Locale getLocale() {
        return locale;
    }

    public ZoneOffset getZoneOffset() {
        return zoneOffset;
    }

    public LocaleConfigs setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public LocaleConfigs setZoneOffset(ZoneOffset zoneOffset) {
        this.zoneOffset = zoneOffset;
        return this;
    }
}
