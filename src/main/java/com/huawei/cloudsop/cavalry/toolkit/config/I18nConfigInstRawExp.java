/*
 * Builds an exception of a caller-chosen type whose getMessage text and getLocalizedMessage text
 * can differ. exOf takes the inherited value() result as the localized text, and uses the
 * annotation description formatted with Locale.ROOT as the message when one is set. It then has
 * javassist generate a subclass of the exception type and instantiate it, trying a (String,
 * Throwable) constructor before a (String) one followed by initCause. The generated proxy answers
 * getLocalizedMessage with the stored localized text and passes other calls to the real methods.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Optional;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@linkplain I18nConfigProperty}的变种，支持提供i18n格式化后的异常并兼容异常的描述设置
 **/
class I18nConfigInstRawExp extends I18nConfigInst {

    private static final Logger LOGGER = LoggerFactory.getLogger(I18nConfigInstRawExp.class);

    /**
     * Looked up once so the method handler can recognize getLocalizedMessage calls by
     * Method.equals.
     */
    private static final Method GET_LOCALIZED_MESSAGE;

    static {
        try {
            GET_LOCALIZED_MESSAGE = Throwable.class.getDeclaredMethod("getLocalizedMessage");
        } catch (NoSuchMethodException e) {
            // getLocalizedMessage必定存在(javadoc. Throwable), 不应该触发此exception
            throw new AssertionError(e);
        }
    }

    I18nConfigInstRawExp(String bundleName, Locale locale, Method method, Object... args) {
        super(bundleName, locale, method, args);
    }

    <T extends Throwable> T exOf(Throwable cause, Class<T> exceptionClass) {
        try {
            String i18nMsg = value();
            // 有描述时异常消息使用按Locale.ROOT格式化后的描述，否则使用i18n消息；getLocalizedMessage始终返回i18n消息
            String msg = Optional.ofNullable(i18nConfig)
                .map(I18nConfigProperty::description)
                .filter(desc -> !desc.trim().isEmpty())
                .map(desc -> new MessageFormat(desc, Locale.ROOT).format(target.args))
                .orElse(i18nMsg);
            T ex;
            try {
                // The two-argument constructor is preferred, and the fallback runs only when it
                // does not exist. If neither exists, the first NoSuchMethodException is rethrown,
                // and the ReflectiveOperationException handler below turns it into
                // UnsupportedOperationException.
                ex = initWithStringCause(exceptionClass, msg, cause, i18nMsg);
            } catch (NoSuchMethodException nsmStringThrowable) {
                try {
                    ex = initWithCause(exceptionClass, msg, cause, i18nMsg);
                } catch (NoSuchMethodException nsmString) {
                    // 两个异常当中抛第一个异常
                    throw nsmStringThrowable;
                }
            }

            return ex;
        } catch (InvocationTargetException e) {
            // 映射原始异常
            Throwable targetException = e.getTargetException();
            // A runtime exception thrown by the exception's own constructor surfaces unchanged,
            // while checked ones are wrapped in UnsupportedOperationException.
            throw targetException instanceof RuntimeException ? (RuntimeException) targetException
                : new UnsupportedOperationException(targetException);
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    private <T extends Throwable> T initWithCause(
        Class<T> expClazz, String msg, Throwable cause, String i18nMsg) throws ReflectiveOperationException {
        ProxyFactory factory = new ProxyFactory();
        factory.setSuperclass(expClazz);
        // 'msg' 用于描述
        //noinspection unchecked
        T ex = (T) factory.create(
            new Class[] {String.class}, new Object[] {msg}, i18nMethodHandler(i18nMsg));
        if (cause != null) {
            try {
                // initCause throws IllegalStateException when the constructor already set a cause.
                // That is only logged at debug level, so the exception is still returned.
                ex.initCause(cause);
            } catch (IllegalStateException e) {
                // Cause already initialized, ignore
                LOGGER.debug("Illegal state when init cause {}", e.getMessage());
            }
        }
        return ex;
    }

    private <T extends Throwable> T initWithStringCause(
        Class<T> expClazz, String msg, Throwable cause, String i18nMsg) throws ReflectiveOperationException {
        ProxyFactory factory = new ProxyFactory();
        factory.setSuperclass(expClazz);
        //noinspection unchecked
        return (T) factory.create(
            new Class[] {String.class, Throwable.class}, new Object[] {msg, cause}, i18nMethodHandler(i18nMsg));
    }

    // 委托getLocalizedMessage方法
    private MethodHandler i18nMethodHandler(String i18nMsg) {
        // Only getLocalizedMessage is intercepted. Every other call, getMessage included, runs the
        // real implementation through proceed, so getMessage keeps the constructor message.
        return (self, thisMethod, proceed, args) -> GET_LOCALIZED_MESSAGE.equals(thisMethod)
            ? i18nMsg
            : proceed.invoke(self, args);
    }
}
