/*
 * Starts the SDK from a created Activity and checks three things. AppsFlyer must count that
 * Activity's start and resume once despite two onResume calls. The Unity SDK version set first
 * must appear in the device fields. For string params, valid JSON becomes the params object and
 * invalid JSON is handled per event.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.peldevo.www.logical.PELDEVOLogical;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A Unity game: its own Application, and the SDK started from the running Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityBridgeTest extends CollectorSupport {

    @Test
    public void unityStartReplaysTheActivityToAppsFlyerAndStringParamsAreParsed() throws Exception {
        // Set before init; the first getonlinetime post must already carry this version.
        PELDEVOLogical.setUnitySDKVer("1.2.0");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PELDEVOLogical.init(activity, "demo_app_id", "demo_app_key", "tasv");
        // Called twice, yet the assertion below expects one start and one resume, so the Activity
        // reaches AppsFlyer only once.
        PELDEVO.getApi().onResume();
        PELDEVO.getApi().onResume();

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals("1/1", af.activityStarts + "/" + af.activityResumes);
        assertEquals("1.2.0", awaitBody("getonlinetime").getJSONObject("device").getString("unitysdkver"));

        PELDEVOLogical sdk = (PELDEVOLogical) PELDEVOLogical.getInstance();
        sdk.logEventLogin("unity", "p1", "auto", 1, 2, "{\"vip\":\"1\"}");
        sdk.logEventRegist("unity", "p1", "not json");
        sdk.adDisplayEvent("app", "admob", "spring", "banner", "ad1", "not json");
        assertEquals("1", awaitBody("tracklogin").getJSONObject("params").getString("vip"));
        // Not JSON: the registration goes without params, the ad display is dropped.
        JSONObject regist = awaitBody("trackregist");
        // The params object is present but empty, length 0.
        assertEquals("p1/0", regist.getString("name") + "/" + regist.getJSONObject("params").length());
        assertReceivedOnly("adimpression", 0);
    }
}
