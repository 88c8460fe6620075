package com.huawei.cloudsop.cavalry.toolkit.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * cavalry内部服务国际化的配置接口设计，所有的国际化配置应该通过本注解标注在相关的接口上。
 *
 * <blockquote><pre>{@code
 * interface Test {
 *
 *     // 定义内部错误
 *     @I18nConfigProperty(description = "内部未知错误{0}")
 *     String internalError(String raw);
 * }
 *
 * }</pre></blockquote>
 *
 * 本注解还有如下功能：
 * <ul>
 *     <li>
 *         通过{@linkplain Mapping}提供异常映射；
 *         例如，期望由"internalError"异常来进行DebugException的替换；
 *         <pre>{@code
 *             @Mapping(mappingKey = "com.huawei.cloudsop.DebugException")
 *             @I18nConfigProperty(description = "内部未知错误{0}")
 *             SopRuntimeException internalError(String raw);
 *         }</pre>
 *     </li>
 *     <li>
 *         支持提供i18n格式化后的异常并兼容异常的描述设置。
 *     </li>
 * </ul>
 *
 * <p>
 * 返回消息的格式需要满足java.text.MessageFormat规范。
 *
 * @see java.text.MessageFormat
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface I18nConfigProperty {

    /**
     * 国际化配置项对应的key值
     *
     * @return 字段定义
     **/
    String key() default "";

    /**
     * 对应本字段的描述
     *
     * <p>这个描述用于描述本字段的使用
     *
     * @return 字段描述
     **/
    String description() default "";

    /**
     * 内部错误映射
     **/
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface Mapping {

        /**
         * 映射范围
         *
         * @return 范围定义
         **/
        String mappingKey();

        /**
         * 默认行为为不获取原始异常消息
         *
         * @return 是否获取原始异常信息
         **/
        boolean keepRaw() default false;
    }
}
