/*
 * Converts a string to a value and works anywhere a Function is expected, because apply forwards
 * to convert.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import java.util.function.Function;

@FunctionalInterface
public interface PropertyConverter<T> extends Function<String, T> {

    /**
     * 把字符串转换为指定的值类型
     *
     * @param property 字符串属性
     * @return 转换后的属性
     */
    T convert(String property);

    @Override
    default T apply(String property) {
        return convert(property);
    }
}
