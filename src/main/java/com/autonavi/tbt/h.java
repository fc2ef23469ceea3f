/*
 * Checked exception with only a message; TaskPoolTest expects one from a shut-down pool.
 */
package com.autonavi.tbt;

/**
 * 线程池操作失败异常
 */
public class h extends Exception {

    public h(String message) {
        super(message);
    }

}
