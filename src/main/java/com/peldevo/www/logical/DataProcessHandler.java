/*
 * Turns queued SDK event messages into calls on the FTDHttpAgency singleton, with tags handled by
 * FTDDBUtil instead. Message.what picks the event kind from DataProceeTag, and message.obj carries
 * the payload, which is a JSONObject, a String array or a String-keyed map depending on the tag.
 * The lifecycle cases also read and write timestamps in PELDEVOLogical.mSharedPreferencesHelper,
 * so resume and pause events depend on each other through those stored values. Nothing runs until
 * PELDEVOLogical.isInit is true.
 */
package com.peldevo.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.thirdad.FTAdChannel;
import com.peldevo.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 数据处理Handler
 */
public class DataProcessHandler extends Handler {
    private static final String TAG = "DataProcessHandler";

    /**
     * All messages run on this looper's thread, one at a time and in posting order. For example, a
     * resume is fully handled before a later pause reads the stored currentInTime.
     */
    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages that arrive before initialization are dropped, not kept for later. This
        // includes INIT_MSG itself, so isInit must already be true when INIT_MSG is posted.
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // Locals declared here are shared by all cases, because the cases of a switch share one
        // scope.
        String channel = "";
        String name = "";
        String way = "";
        long intime=0,outtime=0;
        JSONObject postObject = null;
        Map customMap = null;
        switch (message.what) {
            case DataProceeTag.INIT_MSG:
                FTDHttpAgency.getInstance().init();
                break;
            case DataProceeTag.SENDAGENTATTRIBUTE_MSG:
                try {
                    // A null JSONObject payload ends handling with no report and no log.
                    if (message.obj == null) {
                        return;
                    }
                    postObject = (JSONObject) message.obj;
                    channel = postObject.getString("channel");
                    // A non-empty stored value under SENDAGENTATTRIBUTE plus the channel counts as
                    // an attribution already sent for that channel, so the report is skipped. The
                    // JSON payload must hold a "channel" string, or getString throws.
                    Object result = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(FTDHttpAgency.SENDAGENTATTRIBUTE + channel, "");
                    if (!TextUtils.isEmpty(result.toString())) {
                        LogUtil.i(TAG, "Attribution already exists, no need to report attribution.");
                        return;
                    }
                    // For the APPFLYER channel, a second stored key is also checked, and either
                    // key being non-empty skips the report.
                    if (FTAdChannel.APPFLYER.getValue().equals(channel)) {
                        Object appflyerresult = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattributeappflyer", "");
                        if (!TextUtils.isEmpty(appflyerresult.toString())) {
                            LogUtil.i(TAG, "Attribution already exists, no need to report attribution.");
                            return;
                        }
                    }
                    FTDHttpAgency.getInstance().sendAttributeData(channel, postObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case DataProceeTag.LOGEVENT_LOGIN_MSG:
                // The payload map must hold the keys channel, name and way as Strings and
                // customparams as a Map. It must also hold intime and outtime as boxed Long
                // values, because casting an Integer or a null to long throws.
                Map<String, Object> loginMap = (Map<String, Object>) message.obj;
                //channel , String name, way
                channel = (String) loginMap.get("channel");
                name = (String) loginMap.get("name");
                way = (String) loginMap.get("way");
                intime = (long)loginMap.get("intime");
                outtime = (long)loginMap.get("outtime");
                customMap = (Map<String, Object>) loginMap.get("customparams");
                FTDHttpAgency.getInstance().logEventLogin(channel, name, way,intime,outtime, customMap);
                break;
            case DataProceeTag.LOGEVENT_REGIST_MSG:
                Map<String, Object> registMap = (Map<String, Object>) message.obj;
                channel = (String) registMap.get("channel");
                name = (String) registMap.get("name");
                customMap = (Map<String, Object>) registMap.get("customparams");
                FTDHttpAgency.getInstance().logEventRegist(channel, name, customMap);
                break;
            case DataProceeTag.LOGEVENT_PURCHASE_MSG:
                Map<String, Object> purchaseMap = (Map<String, Object>) message.obj;
                // The map values usdPrice and price must be Integer objects, since the int casts
                // unbox them.
                FTDHttpAgency.getInstance().logEventPurchase((String) purchaseMap.get("channel"),
                        (String) purchaseMap.get("itemid"),
                        (String) purchaseMap.get("itemname"),
                        (int) purchaseMap.get("usdPrice"),
                        (int) purchaseMap.get("price"),
                        (String) purchaseMap.get("currency"),
                        (Map) purchaseMap.get("customparams"));
                break;
            case DataProceeTag.LOGEVENT_TUTORIAL_MSG:
                Map<String, Object> tutorialMap = (Map<String, Object>) message.obj;
                // isSuccess must be present as a Boolean, because a null value throws when unboxed
                // to boolean.
                boolean isSuccess = (boolean) tutorialMap.get("isSuccess");
                customMap = (Map<String, Object>) tutorialMap.get("customparams");
                FTDHttpAgency.getInstance().logEventCompletedTutorial(isSuccess, customMap);
                break;
            case DataProceeTag.LOGEVENT_CUSTOM_MSG:
                Map<String, Object> customEventMap = (Map<String, Object>) message.obj;
                String mEventName = (String) customEventMap.get("eventName");
                String mEventId = (String) customEventMap.get("eventId");
                // Custom events use the keys eventName, eventId and params, not the customparams
                // key that the other cases read.
                Map mParams = (Map<String, Object>) customEventMap.get("params");

                FTDHttpAgency.getInstance().logCustomEvent(mEventName, mEventId, mParams);
                break;
            case DataProceeTag.LIFECYCLE_ONRESUME:
                // Timestamps here are in seconds: the current time in milliseconds is divided by
                // 1000, and FTDHttpAgency.timeDif is then added.
                long appIntime = 0, appOuttime = 0, nowTime = 0;

                LogUtil.i(TAG, "LIFECYCLE_ONRESUME FTDHttpAgency.timeDif = " + FTDHttpAgency.timeDif);
                nowTime = System.currentTimeMillis() / 1000 + FTDHttpAgency.timeDif;

                // currentInTime is written before the 30-second checks, so the next pause reports
                // this resume time even when the "in" event is skipped.
                PELDEVOLogical.mSharedPreferencesHelper.put("currentInTime", nowTime);
                try {
                    appOuttime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("appOuttime", 0L);
                    appIntime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("appIntime", 0L);
                    // Rapid toggles are debounced. For example, with appOuttime 1000 and nowTime
                    // 1020, the gap of 20 is under 30, so no "in" event is sent. At nowTime 1035
                    // the gap is 35, so appIntime becomes 1035 and the event is reported.
                    if ((nowTime - appIntime) < 30) {
                        LogUtil.i(TAG, "(nowTime - appIntime) < 30, no in");
                        return;
                    }
                    if ((nowTime - appOuttime) < 30) {
                        LogUtil.i(TAG, "(nowTime - appOuttime) < 30, no in");
                        return;
                    }
                    PELDEVOLogical.mSharedPreferencesHelper.put("appIntime", nowTime);
                    FTDHttpAgency.getInstance().lifecycle("in", nowTime, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FTDHttpAgency.getInstance().lifecycle("in", nowTime, 0);
                }

                break;
            case DataProceeTag.LIFECYCLE_ONPAUSE:
                // Every pause sends an "out" event with the last stored resume time and the
                // current time. There is no debounce here, unlike the resume case.
                nowTime = System.currentTimeMillis() / 1000 + FTDHttpAgency.timeDif;
                long currentInTime = 0;
                try {
                    currentInTime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0L);
                    // appOuttime is saved here so that the next resume can apply its 30-second
                    // check against it.
                    PELDEVOLogical.mSharedPreferencesHelper.put("appOuttime", nowTime);
                    FTDHttpAgency.getInstance().lifecycle("out", currentInTime, nowTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On failure the "out" event is still sent, with currentInTime left at 0 if
                    // the read failed.
                    FTDHttpAgency.getInstance().lifecycle("out", currentInTime, nowTime);
                }
                break;
            case DataProceeTag.SET_TAGS:
                // The payload must be a String array, which is passed as is to insertTags.
                String[] tagarray = (String[]) (message.obj);
                FTDDBUtil.getInstance().insertTags(tagarray);
                break;
            case DataProceeTag.AD_DISPLAY:
                // The display and click payloads use the same keys: ad_app, ad_media_source,
                // ad_campaign, ad_channel, ad and customparams.
                Map<String, Object> adDisplay = (Map<String, Object>) message.obj;

                String ad_app = (String) adDisplay.get("ad_app");
                String ad_media_source = (String) adDisplay.get("ad_media_source");
                String ad_campaign = (String) adDisplay.get("ad_campaign");
                String ad_channel = (String) adDisplay.get("ad_channel");
                String ad = (String) adDisplay.get("ad");
                customMap = (Map<String, Object>) adDisplay.get("customparams");

                FTDHttpAgency.getInstance().adDisplayEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, customMap);
                break;
            case DataProceeTag.AD_CLICK:
                Map<String, Object> adClick = (Map<String, Object>) message.obj;

                String ad_app_click = (String) adClick.get("ad_app");
                String ad_media_source_click = (String) adClick.get("ad_media_source");
                String ad_campaign_click = (String) adClick.get("ad_campaign");
                String ad_channel_click = (String) adClick.get("ad_channel");
                String ad_click = (String) adClick.get("ad");
                customMap = (Map<String, Object>) adClick.get("customparams");

                FTDHttpAgency.getInstance().adClickEvent(ad_app_click, ad_media_source_click, ad_campaign_click, ad_channel_click, ad_click, customMap);
                break;
            case DataProceeTag.TRACKLOADING:
                Map<String, Object> loadingMap = (Map<String, Object>) message.obj;

                boolean isLoadingSuccess = (boolean) loadingMap.get("isSuccess");
                customMap = (Map<String, Object>) loadingMap.get("customparams");

                FTDHttpAgency.getInstance().trackEventLoading(isLoadingSuccess, customMap);
                break;
            case DataProceeTag.TRACKLEVELIN:
                Map<String, Object> levelInMap = (Map<String, Object>) message.obj;

                String levelName = (String) levelInMap.get("level");
                way = (String) levelInMap.get("way");
                // As in login, intime and outtime must be boxed Long values.
                intime = (long)levelInMap.get("intime");
                outtime = (long)levelInMap.get("outtime");
                customMap = (Map<String, Object>) levelInMap.get("customparams");
                FTDHttpAgency.getInstance().trackLevelIn(levelName, way,intime,outtime,customMap);
                break;
            case DataProceeTag.TRACKLEVELDONE:
                Map<String, Object> levelDoneMap = (Map<String, Object>) message.obj;
                boolean isLevelSuccess = (boolean) levelDoneMap.get("isSuccess");
                String level = (String) levelDoneMap.get("level");
                customMap = (Map<String, Object>) levelDoneMap.get("customparams");
                FTDHttpAgency.getInstance().trackLevelDone(isLevelSuccess, level, customMap);
                break;
            case DataProceeTag.TRACKPROPPURCHASE:
                Map<String, Object> propPurchaseMap = (Map<String, Object>) message.obj;
                String propId = (String) propPurchaseMap.get("propid");
                String propName = (String) propPurchaseMap.get("propname");
                // propnum and costcoin must be Integer values for the int casts to succeed.
                int propNum = (int) propPurchaseMap.get("propnum");
                String coinId = (String) propPurchaseMap.get("coinid");
                String coinName = (String) propPurchaseMap.get("coinname");
                int costCoin = (int) propPurchaseMap.get("costcoin");
                Map propPurchaseParams = (Map<String, Object>) propPurchaseMap.get("customparams");
                FTDHttpAgency.getInstance().trackPropPurchase(propId, propName, propNum, coinId, coinName, costCoin, propPurchaseParams);
                break;
            case DataProceeTag.TRACKPROPUSE:
                Map<String, Object> propUseMap = (Map<String, Object>) message.obj;
                String usedPropId = (String) propUseMap.get("propid");
                String usedPropName = (String) propUseMap.get("propname");
                // propnum must be an Integer here too.
                int usedPropNum = (int) propUseMap.get("propnum");
                Map propUseParams = (Map<String, Object>) propUseMap.get("customparams");
                FTDHttpAgency.getInstance().trackPropUse(usedPropId, usedPropName, usedPropNum, propUseParams);
                break;
        }
    }
}
