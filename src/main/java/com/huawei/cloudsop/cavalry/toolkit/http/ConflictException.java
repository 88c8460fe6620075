/*
 * HTTP 409 exception. It extends BadRequestException, so it is also caught as a bad request, and
 * each constructor replaces the parent's 400 with 409.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http conflict.
 *
 */
public class ConflictException extends BadRequestException {
  private static final long serialVersionUID = -1298240055865230888L;

  public ConflictException(String msg) {
    super(msg);
    // Must run after super, which has just set 400.
    setHttpStatus(HttpStatus.CONFLICT);
  }

  public ConflictException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.CONFLICT);
  }

  public ConflictException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.CONFLICT);
  }

  public ConflictException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.CONFLICT);
  }
}
