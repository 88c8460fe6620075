/*
 * HTTP 403 exception built on BadRequestException, so handlers that catch bad requests also catch
 * it. Each constructor lets the parent set 400, then replaces it with 403.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http forbidden.
 *
 */
public class ForbiddenException extends BadRequestException {
  private static final long serialVersionUID = -1298240055865230888L;

  public ForbiddenException(String msg) {
    super(msg);
    // Runs after the parent constructor, so 403 is the final status.
    setHttpStatus(HttpStatus.FORBIDDEN);
  }

  public ForbiddenException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.FORBIDDEN);
  }

  public ForbiddenException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.FORBIDDEN);
  }

  public ForbiddenException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.FORBIDDEN);
  }
}
