/*
 * HTTP 404 exception that is also a BadRequestException. Each constructor lets the parent chain
 * set 400, then replaces it with 404.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http not found.
 *
 */
public class NotFoundException extends BadRequestException {
  private static final long serialVersionUID = -1298240055865230888L;

  public NotFoundException(String msg) {
    super(msg);
    // Any handler catching BadRequestException also catches this, yet getErrorCode reports 404.
    setHttpStatus(HttpStatus.NOT_FOUND);
  }

  public NotFoundException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.NOT_FOUND);
  }

  public NotFoundException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.NOT_FOUND);
  }

  public NotFoundException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.NOT_FOUND);
  }
}
