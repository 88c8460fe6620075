/*
 * Resolves one localized message. The key is derived by ReflectiveTarget from the method's
 * I18nConfigProperty key and the method name. rawValue looks the key up in the LocalePackage with
 * a fallback of the annotation's non-blank description, else LocalePackage's default for the key.
 * value formats that text with the call's arguments.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

public class I18nConfigInst implements Inst {
  final LocalePackage localePackage;
  final ReflectiveTarget<Method> target;
  final I18nConfigProperty i18nConfig;
  final String key;

  public I18nConfigInst(String bundleName, Locale locale, Method method, Object... args) {
    this.localePackage = new LocalePackage(bundleName, locale);
    this.target = new ReflectiveTarget<>(method, args);
    this.i18nConfig = method.getAnnotation(I18nConfigProperty.class);
    this.key = target.deriveKey(this.i18nConfig, I18nConfigProperty::key, Method::getName);
  }

  @Override
  @Nullable
  public String rawValue() {
    return localePackage.value(key, key0 -> Optional.ofNullable(i18nConfig)
        .map(I18nConfigProperty::description)
        .filter(desc -> !desc.trim().isEmpty())
        .orElseGet(this::rawDefaultValue));
  }

  @Override
  @Nullable
  public String rawDefaultValue() {
    return LocalePackage.defaultValue(key);
  }

  @Override
  @Nullable
  public String value() {
    String message = rawValue();
    return localePackage.format(message, target.args);
  }

  @Override
  public String getKey() {
    return key;
  }
}
