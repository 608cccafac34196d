/*
 * Gathers values from the package manager, manifest meta-data, assets, system settings, locale,
 * time zone and Build constants as text the SDK can report. The package, asset and date readers
 * catch their failures and fall back to null, "", 0 or false instead of throwing. The advertising
 * id is fetched by reflection, so the class loads without Play Services, and the result is handed
 * back asynchronously through the callback interface.
 */
package com.peldevo.www.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Reads the app, device and locale values that the SDK sends.
 */
public class Util {

    /**
     * Receives the id on the lookup thread started by getGoogleAdid, not on the caller's thread.
     */
    public interface GetGoogleAdidCallBack {
        void onResult(String adid);
    }

    /**
     * Returns the meta-data value from the manifest's application element, or null when absent.
     */
    public static String getAppStringMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, so it is checked first; toString
            // turns non-text values into text, e.g. an integer meta-data 5 becomes "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try {
            // list("") lists only the top level of the assets folder, so a file in a subfolder
            // such as "cfg/a.json" is reported as absent.
            return Arrays.asList(context.getAssets().list("")).contains(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Even when the package info is found, versionName can itself be null if the manifest sets
        // none.
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Appending "" renders the integer in decimal, e.g. versionCode 1 becomes "1".
        return info == null ? "" : info.versionCode + "";
    }

    /**
     * Flags 0 is enough because only the version fields are read from the result.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An id made from the device's build values, the same on every call on one device.
     */
    public static String getUniquePsuedoID() {
        // Devices whose build values all match share this id.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each int hash is widened to a long with its sign extended, so a negative hash fills the
        // upper 32 bits of that half with ones.
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * An HTTP date such as "Sun, 06 Nov 1994 08:49:37 GMT" in epoch milliseconds; 0 when it can't
     * be read.
     */
    public static long date2mills(String time) {
        try {
            // Locale.ENGLISH lets day and month names parse whatever the device language is. For
            // example, "Thu, 01 Jan 1970 00:00:01 GMT" gives 1000, while exactly midnight of that
            // day gives 0, which cannot be told apart from failure. A null time throws at trim and
            // also returns 0.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(time.trim()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Looks up the Google advertising id through Play Services on a thread of its own; the
     * callback gets "" when Play Services is absent or fails.
     */
    public static void getGoogleAdid(final Context context, final GetGoogleAdidCallBack callBack) {
        // The lookup blocks, so each call starts a fresh thread and nothing is reused or
        // cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    // getAdvertisingIdInfo is static, so it is invoked with a null target; a
                    // missing class throws here and is caught below.
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Method getId = info.getClass().getMethod("getId");
                    Object id = getId.invoke(info);
                    // A null id from Play Services is reported as "".
                    adid = id == null ? "" : id.toString();
                } catch (Throwable e) {
                    // Catching Throwable also covers linkage errors and exceptions wrapped by the
                    // reflective invoke.
                    LogUtil.print("no Google advertising id: " + e);
                }
                // Called exactly once on every path, success or failure, on this background
                // thread.
                callBack.onResult(adid);
            }
        }).start();
    }
}
