/*
 * Declares each report the agency can send, as methods of an interface that the FTRetrofit
 * connection turns into a proxy. Each @HttpKeyName value names the JSON field its argument fills.
 * FTDHttpAgency's response callback reads the resulting body back by the same names, such as
 * action, way, channel and attributiondata, so renaming a key changes how bodies are resent and
 * stored. Every method takes the action name first and returns nothing, so results are seen only
 * through the connection's response callback.
 */
package com.peldevo.www.http;

import com.peldevo.www.http.base.annotation.HttpKeyName;

import java.util.Map;

import org.json.JSONObject;

public interface PELDEVOServiceApi {

    /**
     * A successful getonlinetime report with way "out" skips the catch-up pass. params is null
     * when no online-time params are stored or they fail to parse.
     */
    void lifecycle(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "way") String way, @HttpKeyName(value = "intime") String intime,
                   @HttpKeyName(value = "outtime") String outtime,@HttpKeyName(value = "params") JSONObject params);

    /**
     * saveSentAttribution reads channel and attributiondata back from a sent body, and
     * checkMiss2Send reads channel, so these keys must keep their names.
     */
    void sendAgenAttribute(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "channel") String channel, @HttpKeyName(value = "id") String id,
                           @HttpKeyName(value = "attributiondata") JSONObject attributiondata);

    void adDisplay(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "ad_app") String ad_app, @HttpKeyName(value = "ad_media_source") String ad_media_source,
                   @HttpKeyName(value = "ad_campaign") String ad_campaign, @HttpKeyName(value = "ad_channel") String ad_channel, @HttpKeyName(value = "ad") String ad,
                   @HttpKeyName(value = "params") Map<String, String> params);

    /**
     * impression_timestamp is the stored display time in seconds, or "0" when no display was
     * recorded for the same five fields.
     */
    void adClick(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "ad_app") String ad_app, @HttpKeyName(value = "ad_media_source") String ad_media_source,
                 @HttpKeyName(value = "ad_campaign") String ad_campaign, @HttpKeyName(value = "ad_channel") String ad_channel, @HttpKeyName(value = "ad") String ad,
                 @HttpKeyName(value = "impression_timestamp") String impression_timestamp,@HttpKeyName(value = "params") Map<String, String> params);

    /**
     * issuccess is sent as a boolean, true when loading succeeded and false when it failed.
     */
    void trackloading(@HttpKeyName(value = "action") String action,@HttpKeyName(value = "issuccess") boolean issuccess, @HttpKeyName(value = "params") Map<String, String> params);

    void trackpropuse(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "propid") String propid,
                      @HttpKeyName(value = "propname") String propname, @HttpKeyName(value = "propnum") String propnum,
                      @HttpKeyName(value = "params") Map<String, String> params);


    /**
     * propnum and costcoin arrive as strings made from ints, unlike usdprice and price in
     * logEventPurchase, which are sent as ints.
     */
    void trackPropPurchase(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "propid") String propid,
                           @HttpKeyName(value = "propname") String propname, @HttpKeyName(value = "propnum") String propnum,
                           @HttpKeyName(value = "coinid") String coinid, @HttpKeyName(value = "coinname") String coinname,
                           @HttpKeyName(value = "costcoin") String costcoin, @HttpKeyName(value = "params") Map<String, String> params);
    void tracklevelin(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "level") String level,
                      @HttpKeyName(value = "way") String way, @HttpKeyName(value = "intime") String intime,
                      @HttpKeyName(value = "outtime") String outtime, @HttpKeyName(value = "params") Map<String, String> params);

    void trackleveldone(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "issuccess") boolean issuccess,@HttpKeyName(value = "level") String level, @HttpKeyName(value = "params") Map<String, String> params);
    void logCustomEvent(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "name") String name,
                        @HttpKeyName(value = "id") String id, @HttpKeyName(value = "params") Map<String, String> params);
    /**
     * intime and outtime are longs that the agency turns into strings before the call.
     */
    void logEventLogin(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "channel") String channel, @HttpKeyName(value = "name") String name,
                       @HttpKeyName(value = "way") String way, @HttpKeyName(value = "intime") String intime,
                       @HttpKeyName(value = "outtime") String outtime, @HttpKeyName(value = "params") Map<String, String> params);
    void logEventRegist(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "channel") String channel, @HttpKeyName(value = "name") String name,
                        @HttpKeyName(value = "params") Map<String, String> params);
    void logEventPurchase(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "channel") String channel,
                          @HttpKeyName(value = "itemid") String itemid, @HttpKeyName(value = "itemname") String itemname,
                          @HttpKeyName(value = "usdprice") int usdprice,
                          @HttpKeyName(value = "price") int price, @HttpKeyName(value = "currency") String currency,
                          @HttpKeyName(value = "params") Map<String, String> params);
    void logEventCompletedTutorial(@HttpKeyName(value = "action") String action, @HttpKeyName(value = "issuccess") boolean issuccess,
                                   @HttpKeyName(value = "params") Map<String, String> params);
}
