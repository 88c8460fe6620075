/*
 * Adds try-with-resources locking to a ReadWriteLock: autoReadLock and autoWriteLock acquire the
 * lock before returning, and closing the returned PureCloseable releases it. Each call must
 * therefore be paired with exactly one close on the acquiring thread. The factories return a
 * nested ReentrantReadWriteLock subclass, optionally fair.
 */
package com.huawei.cloudsop.cavalry.toolkit.base.concurrent;

import com.huawei.cloudsop.cavalry.toolkit.base.PureCloseable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public interface AutoReadWriteLock extends ReadWriteLock {
  static AutoReadWriteLock createReentrant() {
    return new AutoReentrantReadWriteLock();
  }

  static AutoReadWriteLock createReentrant(boolean fair) {
    return new AutoReentrantReadWriteLock(fair);
  }

  default PureCloseable autoReadLock() {
    Lock lock = readLock();
    lock.lock();
    return lock::unlock;
  }

  default PureCloseable autoWriteLock() {
    Lock lock = writeLock();
    lock.lock();
    return lock::unlock;
  }

  final class AutoReentrantReadWriteLock extends ReentrantReadWriteLock implements AutoReadWriteLock {
    private static final long serialVersionUID = 4164131347886188936L;

    AutoReentrantReadWriteLock() {
      super();
    }

    AutoReentrantReadWriteLock(boolean fair) {
      super(fair);
    }
  }
}
