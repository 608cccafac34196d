/*
 * Wraps android.util.Log behind one static debug flag. Most methods print nothing until
 * setDebug(true), and print and i(tag, msg) append the current thread's name.
 */
package com.peldevo.www.utils;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class LogUtil {
    /**
     * Tag used by every method except logEvent and i(tag, msg).
     */
    private static String TAG = "peldevo";
    /**
     * False until setDebug is called, so logging is off by default.
     */
    private static boolean debug;

    public static void print(String content){
        if(debug){
            // The thread suffix shows where a log came from when SDK callbacks arrive on other
            // threads.
            content = content+" [ThreadName="+Thread.currentThread().getName()+"]";
            Log.i(TAG,content);
        }
    }


    public static void printe(String content){
        if(debug){
            content = content+" [ThreadName="+Thread.currentThread().getName()+"]";
            Log.e(TAG,content);
        }
    }



    /**
     * Ignores the debug flag and always logs under its own tag. Null is dropped because Log.i
     * rejects a null message.
     */
    public static void logEvent(String eventLog){
        if(eventLog == null) return;
        Log.i("FTD_EVENT",eventLog);
    }

    public static void e(String msg){
        if(!LogUtil.isDebug()) return;
        Log.e(TAG, msg);
    }


    public static void e(Throwable e){
        if(!LogUtil.isDebug()) return;
        Log.e(TAG, e.getMessage(),e);
    }

    public static void e(String msg,Throwable e){
        if(!LogUtil.isDebug()) return;
        Log.e(TAG, msg,e);
    }

    public static void i(String msg,Throwable thr){
        if(!LogUtil.isDebug()) return;
        Log.i(TAG, msg,thr);
    }

    /**
     * 使用指定标签打印信息
     * @param tag  标签
     * @param msg 信息
     */
    public static void i(String tag,String msg){
        if(!LogUtil.isDebug()) return;
        // The thread suffix is added here too, though not in the other i and e overloads.
        Log.i(tag, msg+" [ThreadName="+Thread.currentThread().getName()+"]");
    }

    /**
     * 返回是否为debug模式
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * 设置debug标志
     */
    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * Each line goes through print, so nothing appears when debug is off, not even the separator
     * lines.
     */
    public static void logMap(Map<String,Object> map){
        if(map == null) return;
        LogUtil.print("***************************************************");
        for(Map.Entry<String,Object> entry: map.entrySet()){
            LogUtil.print(entry.getKey()+" = "+entry.getValue()+"\n");
        }
        LogUtil.print("***************************************************");
    }
    /**
     * 打印map
     */
    public static void logMapList(Map<String,List<String>> map){
        if(map == null) return;
        LogUtil.print("***************************************************");
        for(Map.Entry<String,List<String>> entry: map.entrySet()){
            LogUtil.print(entry.getKey()+" = "+ entry.getValue()+"\n");
        }
        LogUtil.print("***************************************************");
    }
}
