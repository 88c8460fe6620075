package com.huawei.cloudsop.cavalry.toolkit.http;

/**
 * The http status that an {@link HttpException} reports: its code and its reason phrase.
 *
 */
public enum HttpStatus {
  BAD_REQUEST(400, "Bad Request"),
  UNAUTHORIZED(401, "Unauthorized"),
  FORBIDDEN(403, "Forbidden"),
  NOT_FOUND(404, "Not Found"),
  CONFLICT(409, "Conflict"),
  TOO_MANY_REQUESTS(429, "Too Many Requests"),
  INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
  NOT_IMPLEMENTED(501, "Not Implemented");

  private final int code;
  private final String overview;

  HttpStatus(int code, String overview) {
    this.code = code;
    this.overview = overview;
  }

  public int getCode() {
    return code;
  }

  public String getOverview() {
    return overview;
  }
}
