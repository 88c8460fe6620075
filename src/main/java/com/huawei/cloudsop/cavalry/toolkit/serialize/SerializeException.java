package com.huawei.cloudsop.cavalry.toolkit.serialize;

/**
 * Wrap the error of other serialize error.
 *
 */
public class SerializeException extends RuntimeException {
    private static final long serialVersionUID = -7322691573942118968L;

    /**
     * Package-private, so only code in this package can create one; outside code can only catch
     * it.
     */
    SerializeException(Throwable throwable) {
        super(throwable);
    }
}
