package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The checked exception for {@link HttpException}; Wraps a {@link HttpException} in checked Exception.
 *
 */
public class HttpCheckedException extends Exception {
  private static final long serialVersionUID = 4330800563265304390L;
  /**
   * Returned when the cause is not an HttpException, so callers never receive null.
   */
  private static final HttpException EMPTY_HTTP_EXCEPTION = new HttpException("") {};

  /**
   * Package-private, so instances come from HttpException.checked().
   */
  HttpCheckedException(HttpException httpException) {
    super(httpException);
  }

  public HttpException getHttpException() {
    Throwable cause = getCause();
    return cause instanceof HttpException ? (HttpException) cause : EMPTY_HTTP_EXCEPTION;
  }
}
