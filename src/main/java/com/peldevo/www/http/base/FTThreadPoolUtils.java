/*
 * Runs the queued posts on one static thread pool sized from the CPU core count.
 */
package com.peldevo.www.http.base;

import android.util.Log;

import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FTThreadPoolUtils {

    /**
     * With 4 cores the pool gets 5 core threads and at most 9; a count of -1 falls back to 5 and
     * 10.
     */
    private static   int cPUCoresCount = Util.getNumberOfCPUCores();
    /** 核心线程数
     */
    private static   int CORE_POOL_SIZE =  cPUCoresCount == -1 ?5:cPUCoresCount+1;

    /**
     * 线程池最大数量
     */
    private static  int MAX_POOL_SIZE =  cPUCoresCount == -1 ?10:cPUCoresCount*2+1;
    /**
     * 空闲线程存活时间
     */
    private static  int KEEP_ALIVE_TIME = 10;

    /**
     * 任务队列50个
     */
    private static BlockingQueue<Runnable>workQueue=
            new ArrayBlockingQueue<Runnable>(50);
    private static ThreadPoolExecutor threadpool;


    private FTThreadPoolUtils(){};


    static {
        LogUtil.i("FTThreadPoolUtils","CORE_POOL_SIZE : "+CORE_POOL_SIZE);
        LogUtil.i("FTThreadPoolUtils","MAX_POOL_SIZE : "+MAX_POOL_SIZE);

        // Threads beyond the core count start only when the 50-slot queue is full, and idle ones
        // end after 10 seconds. With 4 cores, 9 running tasks plus 50 queued fill the pool, and
        // any further task goes to the handler, which only logs it.
        threadpool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                workQueue,
                Executors.defaultThreadFactory(),
                new RejectedExecutionHandler() {

                    public void rejectedExecution(Runnable r,ThreadPoolExecutor executor) {
                        Log.e("rejectedExecution","Task "+r.toString()+" rejected from "+executor.toString());
                    }
                });
    }

    public static void execute(Runnable task){
        threadpool.execute(task);
    }
}
