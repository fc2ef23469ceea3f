/*
 * Task whose run calls the listener's a before the work and b after it, when a listener is set. b
 * runs even if the work throws. A Throwable from a or from the work is printed and not rethrown.
 */
package com.autonavi.tbt;

/**
 * 运算任务，执行前后通知监听者
 */
public abstract class ac implements Runnable {

    a m;

    /**
     * 任务的运算内容
     */
    public abstract void a();

    @Override
    public void run() {
        try {
            if (m != null) {
                m.a(this);
            }
            a();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (m != null) {
                m.b(this);
            }
        }
    }

    /**
     * 任务开始与结束的监听
     */
    public interface a {

        void a(ac task);

        void b(ac task);
    }

}
