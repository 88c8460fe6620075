package com.huawei.cloudsop.cavalry.toolkit.config;

import java.util.Properties;

/**
 * Exposes the Properties of the current context.
 */
public interface PropertiesCarrier {

    /**
     * Returns the properties of current context.
     *
     * @return The properties instance
     */
    Properties getProperties();
}
