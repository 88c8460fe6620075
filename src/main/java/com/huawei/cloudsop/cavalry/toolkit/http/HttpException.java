/*
 * Base unchecked exception that pairs a message and optional cause with an HTTP status and an
 * arbitrary payload. The status starts as 500, and only subclasses may change it through
 * setHttpStatus. Error code and type are read from the status, with 500 used when it is null.
 * getExceptions flattens the cause chain into messages, and checked wraps the exception in
 * HttpCheckedException.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public abstract class HttpException extends RuntimeException {
  private static final long serialVersionUID = 7059226928175323944L;

  private Object data;
  private HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

  protected HttpException(String msg) {
    super(msg);
  }

  protected HttpException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  protected HttpException(Object data, String msg) {
    super(msg);
    this.data = data;
  }

  protected HttpException(Object data, String msg, Throwable throwable) {
    super(msg, throwable);
    this.data = data;
  }

  public final Object getData() {
    return this.data;
  }

  public final HttpException setData(Object data) {
    this.data = data;
    return this;
  }

  public final HttpStatus getHttpStatus() {
    return this.httpStatus;
  }

  protected final void setHttpStatus(HttpStatus httpStatus) {
    this.httpStatus = httpStatus;
  }

  public final List<String> getExceptions() {
    List<String> exceptions = new LinkedList<>();
    Throwable cause = this;
    // Walks from this exception through each cause, outermost first; a null message is added as a
    // null entry.
    while (cause != null) {
      exceptions.add(cause.getMessage());
      cause = cause.getCause();
    }
    return exceptions;
  }

  public int getErrorCode() {
    return Optional.ofNullable(httpStatus).orElse(HttpStatus.INTERNAL_SERVER_ERROR).getCode();
  }

  public String getErrorType() {
    return Optional.ofNullable(httpStatus).orElse(HttpStatus.INTERNAL_SERVER_ERROR).getOverview();
  }

  public final HttpCheckedException checked() {
    return new HttpCheckedException(this);
  }
}
