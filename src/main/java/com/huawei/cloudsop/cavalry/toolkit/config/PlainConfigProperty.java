package com.huawei.cloudsop.cavalry.toolkit.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 纯文本配置
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PlainConfigProperty {

    /**
     * 配置的key值，为空时默认为方法名。
     **/
    String key() default "";

    /**
     * 是否优先使用System环境配置进行属性优先获取, 默认为false
     *
     * <p>注意：
     * <ul>
     *     <li>这个会优先尝试使用system env的配置，如果获取不到将fallback到配置文件中获取。</li>
     * </ul>
     **/
    boolean systemEnvFirst() default false;

    /**
     * 是否优先使用System属性配置进行属性优先获取, 默认为false
     *
     * <p>注意：
     * <ul>
     *     <li>这个会优先尝试使用system property的配置，如果获取不到将fallback到配置文件中获取。</li>
     *     <li>只有在{@link #systemEnvFirst()} == false的情况下才会被使用。</li>
     * </ul>
     **/
    boolean systemPropertyFirst() default false;

    /**
     * 属性的默认值
     **/
    String defaultValue() default "";

    /**
     * 对应配置项的业务语义
     **/
    String description() default "";

    /**
     * 属性转换器
     **/
    Class<? extends PropertyConverter<?>> converter() default AutoPropertyConverter.class;

    /**
     * 属性的约束
     **/
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface Constraint {

        /**
         * 接受数值的最小范围
         **/
        double min() default -Double.MAX_VALUE;

        /**
         * 接受数值的最大范围
         **/
        double max() default Double.MAX_VALUE;

        /**
         * 接受允许的字符串数组
         *
         * <p>注意：本约束对转换后的结果进行校验，不满足时使用转换后的默认值，没有默认值则抛出异常。
         **/
        String[] allowedValues() default {};
    }
}
