/*
 * Manages a shared fixed-size thread pool that runs ac objects and tracks their Futures, so
 * duplicates are skipped and pending work can be cancelled. a(int) creates the singleton on the
 * first call. a(ac) attaches the shared ab listener, submits the object and records its Future.
 * ab's b forwards to a(ac, boolean), which removes entries. The static a() cancels every tracked
 * Future, shuts the pool down and clears the instance, so the next a(int) builds a new pool.
 */
package com.autonavi.tbt;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class aa {

    private static aa instance = null;

    private ExecutorService pool;
    /**
     * Maps each submitted object to its Future; key equality decides what counts as a duplicate.
     */
    private ConcurrentHashMap<ac, Future<?>> tasks = new ConcurrentHashMap<ac, Future<?>>();
    /**
     * One ab shared by every submission, holding a back-reference to this manager.
     */
    private ac.a listener = new ab(this);

    /**
     * 构建实例
     *
     * @param maxThreadCount 线程池的线程最大数
     */
    private aa(int maxThreadCount) {
        try {
            // If creation throws, the error is only printed and pool stays null, so a later submit
            // fails and a(ac) throws h.
            pool = Executors.newFixedThreadPool(maxThreadCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 创建线程池管理实例并获取实例
     *
     * @param maxThreadCount 线程池的线程最大数
     * @return 线程池管理实例
     */
    public static synchronized aa a(int maxThreadCount) {
        // maxThreadCount matters only on first creation; a(5) followed by a(10) keeps five
        // threads.
        if (instance == null) {
            instance = new aa(maxThreadCount);
        }
        return instance;
    }


    /**
     * 添加运算任务
     *
     * @param task 运算任务
     * @throws h 添加任务失败异常
     */
    public synchronized void a(ac task) throws h {

        try {
            // An object that is already tracked is ignored without an error.
            if (contains(task) == false) {
                // The listener is attached before submission so it is in place when the pool runs
                // the object.
                task.m = listener;
                Future<?> future = pool.submit(task);
                if (future != null) {
                    add(task, future);
                }
            }
        } catch (Throwable e) {
            // Any failure in these steps is rethrown as h with a fixed message.
            throw new h("thread pool has exception");
        }

    }

    /**
     * 销毁线程池及其未执行的线程
     */
    public static synchronized void a() {

        try {
            // With no instance the NullPointerException is caught and only printed.
            aa.instance.cancelAll();
            aa.instance = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 结束线程池所有线程
     */
    private void cancelAll() {
        try {
            Iterator<Map.Entry<ac, Future<?>>> iter = tasks.entrySet()
                    .iterator();


            while (iter.hasNext()) {
                Map.Entry<ac, Future<?>> entry = iter.next();

                ac key = entry.getKey();
                Future<?> val = tasks.get(key);

                if (val != null) {

                    try {
                        // cancel(true) also interrupts work that is already running.
                        val.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The map is cleared and the pool shut down only after every tracked Future has been
            // cancelled.
            tasks.clear();
            pool.shutdown();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断任务是否已经添加过
     */
    private synchronized boolean contains(ac task) {
        // Uses the same monitor as a(ac), which already holds it when calling here; Java monitors
        // are reentrant.
        boolean isContain = false;
        try {
            isContain = tasks.containsKey(task);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isContain;
    }

    /**
     * 添加任务
     */
    private synchronized void add(ac task, Future<?> future) {
        try {
            tasks.put(task, future);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 从任务表中移除任务，需要时取消其执行
     */
    synchronized void a(ac task, boolean bCancel) {
        try {
            // The entry is removed either way; the Future is cancelled only when bCancel is true
            // and an entry existed.
            Future<?> future = tasks.remove(task);
            if (bCancel && future != null) {
                future.cancel(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
