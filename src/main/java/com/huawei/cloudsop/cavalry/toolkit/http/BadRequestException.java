/*
 * Unchecked HTTP 400 exception. Each constructor passes the message, optional payload data and
 * optional cause to HttpException, then overwrites the default status.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http bad request.
 *
 */
public class BadRequestException extends HttpException {
  private static final long serialVersionUID = 1016129343990145727L;

  public BadRequestException(String msg) {
    // Subclasses call these constructors and then set their own status, so the 400 set here is
    // replaced.
    super(msg);
    setHttpStatus(HttpStatus.BAD_REQUEST);
  }

  public BadRequestException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.BAD_REQUEST);
  }

  public BadRequestException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.BAD_REQUEST);
  }

  public BadRequestException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.BAD_REQUEST);
  }
}
