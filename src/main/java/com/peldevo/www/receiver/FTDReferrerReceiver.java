/*
 * Fans one incoming broadcast out to the receiver classes listed by name. Each class is loaded and
 * created by reflection, then given the same context and intent, so a single declared receiver can
 * feed every listed library that is present.
 */
package com.peldevo.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.www.utils.LogUtil;

public class FTDReferrerReceiver extends BroadcastReceiver{
    private static String TAG ="FTDReferrerReceiver";
    private  String[] classStrs = new String[]{
               "com.appsflyer.SingleInstallBroadcastReceiver",
               "com.adjust.sdk.AdjustReferrerReceiver"
    };
    @Override
    public void onReceive(Context context, Intent intent) {
        int size = classStrs.length;
        Class receiverClass = null;
        BroadcastReceiver broadcastReceiver=null;
        for (int i = 0; i < size; i++) {
            try {
                receiverClass=Class.forName(classStrs[i]);
                broadcastReceiver = (BroadcastReceiver)receiverClass.newInstance();
                broadcastReceiver.onReceive(context, intent);
            } catch (Throwable e) {
                LogUtil.e("INSTALL_REFERRER Receiver Error : "+classStrs[i]+"\n"+e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
