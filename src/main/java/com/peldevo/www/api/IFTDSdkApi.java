package com.peldevo.www.api;

import com.peldevo.www.http.base.FTHttpCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * Public SDK surface; callers get it through PELDEVO.getApi(), which routes each method to
 * PELDEVOLogical.
 */
public interface IFTDSdkApi {
    /**
     * 应用进入前台
     * */
    void onResume();


    /**
     * 应用进入后台
     * */
    void onPause();

    /**
     * 上传用户注册事件
     *
     * @param channel 注册渠道
     * @param name 用户名
     * @param eventValues 业务定义的变量
     * */
    void logEventRegist(String channel, String name,Map<String, String> eventValues);

    /**
     * 上传用户登录事件
     *
     * @param channel 登录渠道
     * @param name 用户名
     * @param eventValues 业务定义的变量
     * */
    void logEventLogin(String channel,String name,String way,long inTime,long outTime,Map<String, String> eventValues);

    /**
     * 上传自定义事件
     *
     * @param eventValues 业务定义的变量
     * */
    void logCustomEvent(String eventName, String eventId, Map<String, String> eventValues);

    /**
     * 上传玩家完成新手引导事件
     *
     * @param eventValues 业务定义的变量
     * */
    void logEventCompletedTutorial(boolean isSuccess,Map<String, String> eventValues);

    /**
     * 上传购买事件
     *
     * @param eventValues 业务定义的变量
     * */
    void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, String currency, Map<String, String> eventValues);

    /**
     * 内购订单验证
     *
     * @param eventValues 业务定义的变量
     * */
    void afValidateAndTrackInAppPurchase(String publicKey, String signature,String purchaseData, String price,String currency,Map<String, String> eventValues,AFPurchaseValidatorListener listener);


    /**
     * 上传进入关卡事件
     *
     * @param level  关卡
     * @param way    进入方式
     * @param inTime    进入时间
     * @param outTime     离开时间
     * @param eventValues 业务定义的变量
     * */
    void trackLevelIn( String level,String way,long inTime,long outTime,Map<String, String> eventValues);

    /**
     * 上传通关事件
     *
     * @param isSuccess  通关状态
     * @param eventValues 业务定义的变量
     * */
    void trackLevelDone(boolean isSuccess,String level,Map<String, String> eventValues);

    /**
     * 上传游戏道具购买事件
     *
     * @param propid  道具ID
     * @param propName  道具名称
     * @param propNum    道具数量
     * @param coinid    货币ID
     * @param coinName     货币名称
     * @param costCoin     消耗货币数量
     * @param eventValues 业务定义的变量
     * */
    void trackPropPurchase( String propid,String propName,int propNum,String coinid,String coinName,int costCoin,Map<String, String> eventValues);

    /**
     * 上传道具使用事件
     *
     * @param propid  道具ID
     * @param propName  道具名称
     * @param propNum    道具数量
     * @param eventValues 业务定义的变量
     * */
    void trackPropUse(String propid,String propName, int propNum,Map<String, String> eventValues);

    /**
     * 上传广告点击事件
     *
     * @param ad_app  广告所在应用
     * @param ad_media_source  广告媒体来源
     * @param ad_campaign   广告活动
     * @param ad_channel   广告渠道
     * @param ad     广告
     * @param eventValues 业务定义的变量
     * */
    void adClickEvent(String ad_app,String ad_media_source,String ad_campaign,String ad_channel,String ad,Map<String, String> eventValues);

    /**
     * 上传广告播放事件
     *
     * @param ad_app  广告所在应用
     * @param ad_media_source  广告媒体来源
     * @param ad_campaign   广告活动
     * @param ad_channel   广告渠道
     * @param ad     广告
     * @param eventValues 业务定义的变量
     * */
    void adDisplayEvent(String ad_app, String ad_media_source, String ad_campaign, String ad_channel, String ad, Map<String, String> eventValues);

    /**
     * 上传游戏加载事件
     *
     * @param isSuccess  加载是否成功
     * @param eventValues 业务定义的变量
     * */
    void trackEventLoading(boolean isSuccess, Map<String, String> eventValues);

    /**
     * 设置标签
     * @param tags
     */
    void setTags(String... tags);

    /**
     * 设置在线时长参数
     * @param params
     */
    void setOnlineTimeParams(Map<String, String> params);

    /**
     * 上传归因数据
     * @param channel
     * @param attribution
     */
    void sendAttributeData(String channel,JSONObject attribution);

    /**
     * 获取设备信息
     * @return
     */
    String getDeviceInfo();


    /**
     *   PeldeVo 监听
     * @param listener
     */
    void setOnAttributeListener(FTAttributionListener listener);

    /**
     * 设置 HTTP 回调
     * @param callBack
     */
    void setHttpCallback(FTHttpCallBack callBack);
}
