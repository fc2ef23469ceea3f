/*
 * Checks that the pool from aa.a(2) runs the same task to completion twice in a row, and that a
 * submission after aa.a() throws h.
 */
package com.autonavi.tbt;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskPoolTest {

    @Test(expected = h.class)
    public void finishedTaskLeavesThePoolAndShutDownPoolRefuses() throws Exception {
        Semaphore runs = new Semaphore(0);
        ac task = new ac() {
            @Override
            public void a() {
            }

            @Override
            public void run() {
                super.run();
                // Released only after ac.run returns, so each tryAcquire waits for the whole task.
                runs.release();
            }
        };
        aa pool = aa.a(2);
        pool.a(task);
        assertTrue(runs.tryAcquire(5, TimeUnit.SECONDS));
        pool.a(task);
        assertTrue(runs.tryAcquire(5, TimeUnit.SECONDS));
        aa.a();
        pool.a(task);
    }
}
