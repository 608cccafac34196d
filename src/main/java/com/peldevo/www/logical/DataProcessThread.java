/*
 * A named HandlerThread whose looper gives the event handler a background thread.
 */
package com.peldevo.www.logical;

import android.os.HandlerThread;

/**
 * 数据处理线程
 */
public class DataProcessThread extends HandlerThread {
    public DataProcessThread(String name) {
        super(name);
    }
}
