/*
 * HTTP 500 exception. HttpException already defaults to 500, but each constructor sets it
 * explicitly, giving NotImplementedException a 500 base that it then replaces.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The exception for http internal server error.
 *
 */
public class InternalServerErrorException extends HttpException {
  private static final long serialVersionUID = 1016129343990145727L;

  public InternalServerErrorException(String msg) {
    super(msg);
    // Keeps the status at 500 even when a caller uses this class directly.
    setHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR);
  }

  public InternalServerErrorException(String msg, Throwable throwable) {
    super(msg, throwable);
    setHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR);
  }

  public InternalServerErrorException(Object data, String msg) {
    super(data, msg);
    setHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR);
  }

  public InternalServerErrorException(Object data, String msg, Throwable throwable) {
    super(data, msg, throwable);
    setHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR);
  }
}
