/*
 * Builds the device and app fields that go with every report. One singleton fills a shared static
 * map once, from the app context and system properties. getParams then refreshes the time, ad id,
 * user id and tags on each request and wraps the map under a "device" key. The ad id can arrive
 * later, through a callback or setAdid, so it is rewritten on every request rather than kept from
 * startup. FTDHttpAgency reads and sets that id through getAdid and setAdid when deciding whether
 * to look it up again.
 */
package com.peldevo.www.http;

import android.os.Build;
import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.base.IFTHttpCommParams;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTCommParams implements IFTHttpCommParams {
    // sdk版本
    private final static String sdkver = "2.4.0";
    private static FTCommParams mFTCommParams = null;
    // 应用名称
    private static String appName;
    // 应用版本
    private static String versionName;
    // 应用版本编号
    private static String versionCode;
    // 操作系统版本
    private static String osVersion;
    // 操作系统型号
    private static String deviceModel;
    // 广告id
    private static String gps_adid;
    // 唯一设备id
    private static String uuid;

    // androidid
    private static String androidId;

    // 系统语言
    private static String sysLanguage;

    // 国家信息
    private static String devicecountry;

    // 时区
    private static String timeZoneID;


    // packageName
    private static String packageName;

    // 公共参数
    private static Map<String, String> commPram = new HashMap<>();

    private FTCommParams() {
    }

    /**
     * The lazy singleton also runs initCommParams once, on first use, so PELDEVOLogical.appContext
     * must already be set before the first call.
     */
    public synchronized static FTCommParams getInstance() {
        if (mFTCommParams == null) {
            mFTCommParams = new FTCommParams();
            // Because of this, netstatus, language, app version and the other fields set at init
            // keep their first values; only the fields getParams rewrites change later.
            initCommParams();
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // The long sum is computed before the empty-string concatenation. For example, 1000 s
        // local time with timeDif -3 stores "997". On the next line, an ad id that is still null
        // is written as the text "null".
        commPram.put("timestamp", System.currentTimeMillis() / 1000 + FTDHttpAgency.timeDif + "");
        commPram.put("gps_adid", gps_adid + "");
        // At target SDK 28 or higher, userid becomes the ad id, or the device uuid when the id is
        // null or empty. Below 28 it keeps the uuid set in initCommParams.
        if (PELDEVOLogical.targetSdkVersion>=28){//如果业务target版本等于28或28以上，则上报gps_adid作为userid
            commPram.put("userid", TextUtils.isEmpty(gps_adid)?uuid:gps_adid);
        }
        commPram.put("tags", FTDDBUtil.getInstance().selectTags().toString());
        Map<String, Object> map = new HashMap<>();
        // The returned map holds the shared static map itself, so a later call also changes what
        // an earlier caller received.
        map.put("device", commPram);
        return map;
    }

    /**
     * 初始化公共参数
     */
    private static void initCommParams() {
        appName = Util.getAppName(PELDEVOLogical.appContext);
        versionName = Util.getVersionName(PELDEVOLogical.appContext);
        versionCode = Util.getVersionCode(PELDEVOLogical.appContext);
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        //uuid--unique device id
        uuid = Util.getUniquePsuedoID();
        // The callback may arrive after this method returns, so the gps_adid put below can still
        // be null; getParams writes the current value each time.
        Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
            @Override
            public void onResult(String adid) {
                gps_adid = adid;
            }
        });
        androidId = Util.getAndroidId(PELDEVOLogical.appContext);
        sysLanguage = Util.getLocalLanguage();
        devicecountry = Util.getLocalCountry();
        timeZoneID = Util.getTimeZoneID();
        packageName = PELDEVOLogical.appContext.getPackageName();
        try {
            commPram.put("appname", appName);
            commPram.put("appver", versionName);
            commPram.put("appvercode", versionCode);
            // 这个targetSdkVersion字段也是默认上报。
            commPram.put("targetSdkVersion", PELDEVOLogical.targetSdkVersion + "");
            commPram.put("sysver", osVersion);
            commPram.put("devicemodel", deviceModel);
            commPram.put("gps_adid", gps_adid);
            commPram.put("androidid", androidId);
            commPram.put("syslanguage", sysLanguage);
            commPram.put("devicecountry", devicecountry);
            commPram.put("timezone", timeZoneID);
            commPram.put("userid", uuid);
            commPram.put("netstatus", NetStateUtil.getNetWorkConnectionType(PELDEVOLogical.appContext) + "");
            commPram.put("packagename", packageName);
            commPram.put("sdkver", sdkver);//sdk version
            commPram.put("unitysdkver", PELDEVOLogical.getUnitySDKVer());//Unity plugin version
            commPram.put("unityver", PELDEVOLogical.getUnityVer());//unity engine version
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FTDHttpAgency stores an id here that it found through its own lookup; the id is sent from
     * the next getParams call on.
     */
    public static void setAdid(String adid) {
        gps_adid = adid;
    }

    public static String getAdid() {
        return gps_adid;
    }
}
