/*
 * An Application subclass that, on creation, reads appId, appKey and signWay from manifest
 * meta-data, may instantiate an attribution listener by class name, and then calls
 * PELDEVOLogical.init. It then tracks foreground and background with one static flag. The first
 * activity resume while the flag is set registers a screen-off receiver and calls onResume on the
 * API. A UI_HIDDEN trim or a screen-off broadcast sets the flag, unregisters the receiver and
 * calls onPause. Both notifications return early while PELDEVOLogical.isInit is false. onCreate
 * and onTrimMemory only delegate to the public ftdOnCreate and ftdOnTrimMemory, which take the
 * Application as a parameter.
 */
package com.peldevo.www.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

public class FTDApplication extends Application {
    private static String TAG = "FTDApplication";
    private static FTDApplication mFTDApplication;

    /**
     * Starts true so the first activity resumed after launch counts as entering the foreground.
     */
    private static boolean isBackground = true;

    public static FTDApplication getInstance(){
        if (mFTDApplication == null) {
            mFTDApplication = new FTDApplication();
        }
        return mFTDApplication;
    }

    public FTDApplication(){
        this.mFTDApplication = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ftdOnCreate(this);
    }

    private void listenForForeground(final Application application) {
        // App 在进程中，可以随便监测应用的前后台状态
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "onActivityResumed");
                if(isBackground) { //应用从后台到前台
                    isBackground = false;
                    LogUtil.i(TAG, "应用进入前台");
                    notifyForeground(application);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Created once and kept static, so the same receiver object is registered on each foreground
     * and unregistered on each background.
     */
    static BroadcastReceiver mScreenTurningOffReceiver;
    private static void listenForScreenTurningOff(final Application application) {

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // 动态注册广播接收器
        if (mScreenTurningOffReceiver == null) {
            mScreenTurningOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Setting the flag here means the next activity resumed after the screen comes
                    // back on counts as a new foreground.
                    isBackground = true;
                    LogUtil.i(TAG, "屏幕关闭");
                    notifyBackground(application);
                }
            };
        }
        application.registerReceiver(mScreenTurningOffReceiver, intentFilter);
    }


    //当TRIM_MEMORY_UI_HIDDEN回调时，则说明App跑到后台
    //当App进入前台时，注册一个临时广播接收器，用于监听屏幕关闭事件
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ftdOnTrimMemory(level,this);
    }

    private static void notifyForeground(Application application) {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // The screen-off receiver is registered only on a foreground transition; notifyBackground
        // takes it off again.
        listenForScreenTurningOff(application);
        PELDEVO.getApi().onResume();
    }

    private static void notifyBackground(Application application) {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // Unregistering throws if the receiver is not registered; that case is caught here.
        try{
            application.unregisterReceiver(mScreenTurningOffReceiver);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        PELDEVO.getApi().onPause();
    }

    public boolean isBackground() {
        return isBackground;
    }

    private void ftdInit(Application application){

        LogUtil.i(TAG,"attachBaseContext");

        // All three values are required. If any one is empty, an error is logged and the method
        // returns before the listener lookup and before PELDEVOLogical.init.
        String appId = Util.getAppStringMetaData(application,"PeldeVo_appId");
        String appKey = Util.getAppStringMetaData(application,"PeldeVo_appKey");
        String signWay = Util.getAppStringMetaData(application,"PeldeVo_signWay");

        if(TextUtils.isEmpty(appId)){
            LogUtil.printe("PeldeVo appId is null,Please verify that the PeldeVo_appId meta-data is configured correctly on your AndroidManifest.xml.");
            return;
        }
        if(TextUtils.isEmpty(appKey)) {
            LogUtil.printe("PeldeVo appKey is null,Please verify that the PeldeVo_appKey meta-data is configured correctly on your AndroidManifest.xml.");
            return;
        }
        if(TextUtils.isEmpty(signWay)) {
            LogUtil.printe("PeldeVo signWay is null,Please verify that the PeldeVo_signWay meta-data is configured correctly on your AndroidManifest.xml.");
            return;
        }

        // Optional. The named class is loaded and built with its no-argument constructor and is
        // set before PELDEVOLogical.init runs. Any failure, including a missing class or one that
        // is not an FTAttributionListener, is caught as a Throwable and logged, and init still
        // goes ahead.
        String listenerClassName = Util.getAppStringMetaData(application,"FTAttributionListener");
        if (!TextUtils.isEmpty(listenerClassName)){
            try {
                Class<?> clz = Class.forName(listenerClassName);
                PELDEVOLogical.mFTAttributionListener = (FTAttributionListener)clz.newInstance();
            } catch (Throwable e) {
                LogUtil.e("FTAttributionListener Error : " + listenerClassName);
                e.printStackTrace();
            }
        }

        PELDEVOLogical.init(application,appId,appKey,signWay);
    }

    public void ftdOnCreate(Application application){
        LogUtil.i(TAG,"onCreate");
        ftdInit(application);
        // Lifecycle callbacks are registered even when ftdInit returned early; the isInit checks
        // in the notify methods then stop any API call.
        listenForForeground(application);
    }

    public void ftdOnTrimMemory(int level,Application application){
        // Only TRIM_MEMORY_UI_HIDDEN marks the app as backgrounded, once; other trim levels
        // change nothing.
        if(level == TRIM_MEMORY_UI_HIDDEN && !isBackground) {
            isBackground = true;
            LogUtil.i(TAG, "应用进入后台");
            notifyBackground(application);
        }
    }

}
