/*
 * Pairs a reflected member with its call arguments and derives a configuration key for it.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.util.Optional;
import java.util.function.Function;

class ReflectiveTarget<T> {

    final T ref;
    final Object[] args;

    ReflectiveTarget(T ref, Object... args) {
        this.ref = ref;
        this.args = args;
    }

    /**
     * 获取key值，如果配置不存在或key为空则使用默认映射得到的key
     *
     * @param config 配置注解
     * @param keyMapping 从配置中获取key的映射
     * @param defaultKeyMapping 默认key的映射
     * @return key
     **/
    public final <C> String deriveKey(C config, Function<C, String> keyMapping, Function<T, String> defaultKeyMapping) {
        // For example, on method timeout, no annotation or a key of "  " gives timeout. A key
        // db.url is returned unchanged, because trimming is used only for the emptiness test.
        String key0 = Optional.ofNullable(config)
            .map(keyMapping)
            .orElseGet(() -> defaultKeyMapping.apply(ref));
        // key为空白时回退到默认key
        return key0.trim().isEmpty() ? defaultKeyMapping.apply(ref) : key0;
    }
}
