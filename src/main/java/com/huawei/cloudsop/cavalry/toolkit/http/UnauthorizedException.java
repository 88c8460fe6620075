/*
 * HTTP 401 exception classed as a BadRequestException. Each constructor forwards message, payload
 * and cause, then overwrites the parent's 400 with 401.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http unauthorized.
 *
 */
public class UnauthorizedException extends BadRequestException {
  private static final long serialVersionUID = -1298240055865230888L;

  public UnauthorizedException(String msg) {
    super(msg);
    // Callers catching BadRequestException also receive this exception, with error code 401.
    setHttpStatus(HttpStatus.UNAUTHORIZED);
  }

  public UnauthorizedException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.UNAUTHORIZED);
  }

  public UnauthorizedException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.UNAUTHORIZED);
  }

  public UnauthorizedException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.UNAUTHORIZED);
  }
}
