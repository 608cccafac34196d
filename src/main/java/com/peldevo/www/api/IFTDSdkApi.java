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
     * @param userid 用户ID
     * @param loginfrom 注册来源
     * @param eventValues 业务定义的变量
     * */
    void logEventRegist(String userid, String loginfrom,Map<String, String> eventValues);

    /**
     * 上传用户登录事件
     *
     * @param userid 用户ID
     * @param loginfrom 登录来源
     * @param eventValues 业务定义的变量
     * */
    void logEventLogin(String userid,String loginfrom,String lastLoginTime,long currentLoginTime,long loginTime,Map<String, String> eventValues);

    /**
     * 上传自定义事件
     *
     * @param eventValues 业务定义的变量
     * */
    void logCustomEvent(String eventName, String eventValue, Map<String, String> eventValues);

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
    void logEventPurchase(String productId, String currencyType, String amount, int consume_diamond, int currencytype_i, String status, Map<String, String> eventValues);

    /**
     * 内购订单验证
     *
     * @param eventValues 业务定义的变量
     * */
    void afValidateAndTrackInAppPurchase(String base64EncodedLicenseKey, String purchaseData,String signature, String price,String currency,Map<String, String> eventValues,AFPurchaseValidatorListener callback);


    /**
     * 上传进入关卡事件
     *
     * @param levelgroup  关卡大类
     * @param levelname    关卡小类
     * @param starttime    进入时间
     * @param duration     过关时间
     * @param eventValues 业务定义的变量
     * */
    void trackLevelIn( String levelgroup,String levelname,long starttime,long duration,Map<String, String> eventValues);

    /**
     * 上传通关事件
     *
     * @param iscom  通关状态
     * @param eventValues 业务定义的变量
     * */
    void trackLevelDone(boolean iscom,String levelcount,Map<String, String> eventValues);

    /**
     * 上传游戏道具购买事件
     *
     * @param propname  道具名称
     * @param propcount  道具数量
     * @param loss_diamond    所需钻石数量
     * @param propdesc    道具描述
     * @param propType     道具类型
     * @param spendall     钻石余额
     * @param eventValues 业务定义的变量
     * */
    void trackPropPurchase( String propname,String propcount,int loss_diamond,String propdesc,String propType,int spendall,Map<String, String> eventValues);

    /**
     * 上传道具使用事件
     *
     * @param propname  道具名称
     * @param propcount  道具数量
     * @param propType    道具类型
     * @param eventValues 业务定义的变量
     * */
    void trackPropUse(String propname,String propcount, int propType,Map<String, String> eventValues);

    /**
     * 上传广告点击事件
     *
     * @param userid  用户ID
     * @param adid  广告ID
     * @param point_id   点位ID
     * @param platform   渠道
     * @param adType     广告类型
     * @param eventValues 业务定义的变量
     * */
    void adClickEvent(String userid,String adid,String point_id,String platform,String adType,Map<String, String> eventValues);

    /**
     * 上传广告播放事件
     *
     * @param userid  用户ID
     * @param adid  广告ID
     * @param point_id   点位ID
     * @param platform   渠道
     * @param adType     广告类型
     * @param eventValues 业务定义的变量
     * */
    void adDisplayEvent(String userid, String adid, String point_id, String platform, String adType, Map<String, String> eventValues);

    /**
     * 上传游戏加载事件
     *
     * @param updatedata  更新内容数据
     * @param eventValues 业务定义的变量
     * */
    void trackEventLoading(boolean updatedata, Map<String, String> eventValues);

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
     * @param flag
     * @param jsonObject
     */
    void sendAttributeData(String flag,JSONObject jsonObject);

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
