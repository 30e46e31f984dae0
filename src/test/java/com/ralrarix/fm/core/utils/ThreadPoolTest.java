/*
 * Checks that ThreadPool.getInstance().run executes a task on a different thread, recording that
 * thread in an AtomicReference and waiting on a latch.
 */
package com.ralrarix.fm.core.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadPoolTest {

    @Test
    public void taskRunsOnAnotherThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        CountDownLatch done = new CountDownLatch(1);
        ThreadPool.getInstance().run(() -> {
            ranOn.set(Thread.currentThread());
            done.countDown();
        });
        // The wait is capped at 5 seconds, so a task that never runs fails here instead of hanging
        // the test run.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn.get());
    }
}
