/*
 * HTTP 501 exception under InternalServerErrorException, so handlers for server errors catch it
 * too. Each constructor lets the parent set 500, then sets 501.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http not implemented.
 *
 */
public class NotImplementedException extends InternalServerErrorException {
  private static final long serialVersionUID = -1298240055865230888L;

  public NotImplementedException(String msg) {
    super(msg);
    // Order matters: the status set last wins, and both getErrorCode and getErrorType read it.
    setHttpStatus(HttpStatus.NOT_IMPLEMENTED);
  }

  public NotImplementedException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.NOT_IMPLEMENTED);
  }

  public NotImplementedException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.NOT_IMPLEMENTED);
  }

  public NotImplementedException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.NOT_IMPLEMENTED);
  }
}
