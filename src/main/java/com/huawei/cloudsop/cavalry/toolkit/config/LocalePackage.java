/*
 * Resolves message texts from a named resource bundle for one locale and formats them with
 * MessageFormat in that locale. The bundle is looked up again on every value call, so the thread's
 * context class loader at call time decides where it is found.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Function;

/**
 * 本地国际化配置包
 **/
class LocalePackage {

    private final String bundleName;
    private final Locale locale;

    static String defaultValue(String key) {
        // Marks a key without a translation; for example, key err gives !err!.
        return "!" + key + "!";
    }

    /**
     * 根据key获取对应的提示消息
     *
     * @param key key
     * @return 提示消息
     */
    String value(String key) {
        return value(key, LocalePackage::defaultValue);
    }

    /**
     * 根据key获取对应的提示消息
     *
     * @param key                  key
     * @param defaultValueMapping  默认映射
     * @return 提示消息
     */
    String value(String key, Function<String, String> defaultValueMapping) {
        try {
            // getBundle also throws MissingResourceException when the bundle itself cannot be
            // found, so that case falls back to the default mapping too.
            return bundle().getString(key);
        } catch (MissingResourceException e) {
            return defaultValueMapping.apply(key);
        }
    }

    /**
     * 按当前Locale使用MessageFormat格式化返回消息
     */
    String format(String message, Object... args) {
        MessageFormat format = new MessageFormat(message, locale);
        return format.format(args);
    }

    private ResourceBundle bundle() {
        ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
        //noinspection ConstantConditions
        return currentClassLoader == null
            ? ResourceBundle.getBundle(bundleName, locale)
            : ResourceBundle.getBundle(bundleName, locale, currentClassLoader);
    }

    public LocalePackage(String bundleName, Locale locale) {
        this.bundleName = bundleName;
        this.locale = locale;
    }
}
