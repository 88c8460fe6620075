/*
 * Narrows AutoCloseable so try-with-resources needs no catch for close.
 */
package com.huawei.cloudsop.cavalry.toolkit.base;

/**
 * 提供无异常close的AutoCloseable。.
 *
 */
@FunctionalInterface
public interface PureCloseable extends AutoCloseable {

    /**
     * Dropping the throws clause lets lambdas implement this interface directly.
     */
    @Override
    void close();
}
