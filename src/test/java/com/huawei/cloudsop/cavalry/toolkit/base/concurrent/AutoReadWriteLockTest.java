/*
 * Checks that AutoReadWriteLock hands out its locks as try-with-resources blocks. While the main
 * thread holds the write block, a reader thread cannot enter its read block. Once the write block
 * closes, the reader gets in, and its own close leaves no read holds behind.
 */
package com.huawei.cloudsop.cavalry.toolkit.base.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.cloudsop.cavalry.toolkit.base.PureCloseable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AutoReadWriteLockTest {

  @Test
  void writerKeepsAReaderOutUntilItsBlockCloses() throws InterruptedException {
    AutoReadWriteLock lock = AutoReadWriteLock.createReentrant();
    CountDownLatch readerIn = new CountDownLatch(1);
    Thread reader = new Thread(() -> {
      try (PureCloseable ignored = lock.autoReadLock()) {
        readerIn.countDown();
      }
    });
    try (PureCloseable ignored = lock.autoWriteLock()) {
      reader.start();
      // 200 ms pass with no countdown, which shows the reader is still held off by the write lock.
      assertFalse(readerIn.await(200, TimeUnit.MILLISECONDS));
    }
    // Closing the write block releases it, so the reader should enter well within five seconds.
    assertTrue(readerIn.await(5, TimeUnit.SECONDS));
    reader.join();
    // join makes the reader's close happen before the count is read; the cast relies on
    // createReentrant returning that class.
    assertEquals(0, ((AutoReadWriteLock.AutoReentrantReadWriteLock) lock).getReadLockCount());
  }
}
