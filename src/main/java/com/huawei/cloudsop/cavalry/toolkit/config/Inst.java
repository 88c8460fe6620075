/*
 * Contract for one configuration entry: its lookup key, the raw text found for it, an optional
 * default, and the converted value.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import javax.annotation.Nullable;

interface Inst {

    /**
     * 配置的原始值，没经过任何转换的文本
     **/
    @Nullable
    String rawValue();

    /**
     * 配置项的默认值
     *
     * @return 默认值
     **/
    @Nullable
    default String rawDefaultValue() {
        return null;
    }

    /**
     * 配置转换后的结果
     **/
    @Nullable
    Object value();

    /**
     * 配置的键(用于从对应的Configuration文件中获取对应的值)
     *
     * @return 键值
     **/
    String getKey();
}
