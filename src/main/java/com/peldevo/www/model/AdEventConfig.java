/*
 * Holds the ad and analytics settings parsed from the ad_event.json asset, with one nested bean
 * for each section. getInstance builds a single shared instance the first time it is called. It
 * reads the asset as UTF-8, joins the lines and maps the text onto this class through JSONUtil. A
 * missing file, an empty file or any parse or read failure leaves a default instance instead. The
 * context is used only on that first call, for the asset and for error toasts.
 */
package com.peldevo.www.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

/**
 * ad_event.json
 */

public class AdEventConfig {

    //FTD debug
    private FTDBean ftd = new FTDBean();
    //adjust
    private AdjustBean adjust = new AdjustBean();
    //appsflyer
    private AppsflyerBean appsflyer = new AppsflyerBean();
    /**
     * This is cached after the first call, so later edits to the asset are not picked up until the
     * process restarts.
     */
    private static AdEventConfig mAdEventConfig;

    /**
     * The method is synchronized, so concurrent first calls read the asset only once.
     */
    public static synchronized AdEventConfig getInstance(Context context) {
        if (mAdEventConfig == null) {
            String json = "";
            try {
                // A missing asset returns defaults straight away and skips LogUtil.setDebug, so
                // logging keeps its prior debug state.
                if (!Util.isFileExistsInAssets(context, "ad_event.json")) {
                    LogUtil.print("can not find ad_event.json");
                    mAdEventConfig = new AdEventConfig();
                    return mAdEventConfig;
                }

                InputStream mInputStream = context.getAssets().open("ad_event.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream, "utf-8"));

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Lines are appended with no separators. A multi-line file becomes one string, and
                // content after a // on a line sits next to the following line's text.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                json = stringBuilder.toString();
                mInputStream.close();
                reader.close();

                if (!TextUtils.isEmpty(json)) {
                    mAdEventConfig = JSONUtil.json2Object(json, AdEventConfig.class);
                } else {
                    mAdEventConfig = new AdEventConfig();
                }
                // The FTD debug flag controls LogUtil only when a config was built from an
                // existing file.
                LogUtil.setDebug(mAdEventConfig.getFTD().isDebug());
            } catch (IOException e) {
                mAdEventConfig = new AdEventConfig();
                String tip = "读取配置文件 ad_event.json 错误！";
                LogUtil.print(tip);
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                mAdEventConfig = new AdEventConfig();
                String tip = "配置文件 ad_event.json 格式有误！";
                if (json.contains("//")) {
                    tip = "配置文件 ad_event.json 格式有误！是不是有注释？";
                }
                LogUtil.print(tip);
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }catch (Exception e){
                mAdEventConfig = new AdEventConfig();
                e.printStackTrace();
            }
        }
        return mAdEventConfig;
    }


    public static class FTDBean {
        private boolean isDebug = false;

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }
    }

    public static class AdjustBean {
        /**
         * The ratio defaults to 1.0 when the JSON leaves it out. The token fields stay null unless
         * they are set.
         */
        private float priceRatio = 1.0f;
        private String appToken;
        private String loginToken;
        private String registToken;
        private String revenueToken;
        private String completedTutorialToken;
        private boolean isDebug = false;


        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public String getAppToken() {
            return appToken;
        }

        public void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public String getRegistToken() {
            return registToken;
        }

        public void setRegistToken(String registToken) {
            this.registToken = registToken;
        }

        public String getRevenueToken() {
            return revenueToken;
        }

        public void setRevenueToken(String revenueToken) {
            this.revenueToken = revenueToken;
        }

        public String getCompletedTutorialToken() {
            return completedTutorialToken;
        }

        public void setCompletedTutorialToken(String completedTutorialToken) {
            this.completedTutorialToken = completedTutorialToken;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            this.isDebug = debug;
        }
    }

    public static class AppsflyerBean {
        private float priceRatio = 1.0f;
        private String afDevkey;

        private boolean isDebug = false;

        public String getAfDevkey() {
            return afDevkey;
        }

        public void setAfDevkey(String afDevkey) {
            this.afDevkey = afDevkey;
        }

        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            this.isDebug = debug;
        }
    }

    public AdjustBean getAdjust() {
        return adjust;
    }

    public void setAdjust(AdjustBean adjust) {
        this.adjust = adjust;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public void setAppsflyer(AppsflyerBean appsflyer) {
        this.appsflyer = appsflyer;
    }

    /**
     * A null ftd is replaced by a fresh bean, so callers such as getInstance can call isDebug
     * without a null check. getAdjust and getAppsflyer have no such guard.
     */
    public FTDBean getFTD() {
        if (ftd == null) {
            ftd = new FTDBean();
        }
        return ftd;
    }

    public void setFTD(FTDBean ftd) {
        this.ftd = ftd;
    }
}
