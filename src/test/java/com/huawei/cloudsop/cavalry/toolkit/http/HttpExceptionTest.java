/*
 * Checks the HttpException classes. Each reports the code and reason phrase of its HttpStatus, and
 * checked() wraps it in an object that gives the same instance back. A narrower class is still
 * caught as its broader parent and keeps its own status. getExceptions lists the messages down the
 * cause chain.
 */
package com.huawei.cloudsop.cavalry.toolkit.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class HttpExceptionTest {

  @Test
  void eachClassReportsItsStatusAndCheckedGivesItBack() {
    List<HttpException> exceptions = Arrays.asList(new BadRequestException("m"),
        new UnauthorizedException("m"), new ForbiddenException("m"), new NotFoundException("m"),
        new ConflictException("m"), new TooManyRequestsException("m"),
        new InternalServerErrorException("m"), new NotImplementedException("m"));
    // The three lists line up by index, so each class is checked against its own code and phrase.
    int[] codes = {400, 401, 403, 404, 409, 429, 500, 501};
    String[] types = {"Bad Request", "Unauthorized", "Forbidden", "Not Found", "Conflict",
        "Too Many Requests", "Internal Server Error", "Not Implemented"};
    for (int i = 0; i < codes.length; i++) {
      HttpException exception = exceptions.get(i);
      assertEquals(codes[i], exception.getErrorCode());
      assertEquals(types[i], exception.getErrorType());
      // getHttpException must return the very instance that checked() wrapped.
      assertSame(exception, exception.checked().getHttpException());
    }
  }

  @Test
  void subclassIsCaughtAsItsParentAndKeepsItsOwnStatus() {
    BadRequestException caught = assertThrows(BadRequestException.class, () -> {
      // Caught as BadRequestException, so NotFoundException extends it, yet the status stays
      // NOT_FOUND; the first argument is what getData returns.
      throw new NotFoundException("data", "missing", new IOException("disk"));
    });
    assertEquals(HttpStatus.NOT_FOUND, caught.getHttpStatus());
    assertEquals("data", caught.getData());
    InternalServerErrorException serverError = assertThrows(InternalServerErrorException.class,
        () -> {
          throw new NotImplementedException("todo");
        });
    // NotImplementedException is caught as InternalServerErrorException and still reports 501.
    assertEquals(501, serverError.getErrorCode());
  }

  @Test
  void getExceptionsListsMessagesDownTheCauseChain() {
    HttpException exception = new ConflictException("outer",
        new IllegalStateException(new IOException("inner")));
    // The middle exception has no message of its own, so Throwable(Throwable) gives it the cause's
    // toString, java.io.IOException: inner.
    assertEquals(Arrays.asList("outer", "java.io.IOException: inner", "inner"),
        exception.getExceptions());
  }
}
