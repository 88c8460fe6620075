/*
 * HTTP 429 exception classed as a BadRequestException. Each constructor passes message, payload
 * and cause up the chain, which sets 400, then replaces it with 429.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http too many requests.
 *
 */
public class TooManyRequestsException extends BadRequestException {
  private static final long serialVersionUID = -1298240055865230888L;

  public TooManyRequestsException(String msg) {
    super(msg);
    // Because this runs after super, getErrorCode returns 429 rather than 400.
    setHttpStatus(HttpStatus.TOO_MANY_REQUESTS);
  }

  public TooManyRequestsException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.TOO_MANY_REQUESTS);
  }

  public TooManyRequestsException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.TOO_MANY_REQUESTS);
  }

  public TooManyRequestsException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.TOO_MANY_REQUESTS);
  }
}
