/*
 * Builds the request headers for signed calls, using one lazily created instance. The first
 * getInstance fills two static maps once: the public headers (user agent, app id, version) and the
 * values to sign, which also hold the app key. Each getHeader call writes the current time into
 * both maps, signs the selected values with MD5 and returns the same header map, updated in place.
 */
package com.peldevo.www.http;

import com.peldevo.www.http.base.IFTHttpHeader;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.MD5Util;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceHeader implements IFTHttpHeader{

    private static HttpServiceHeader mHttpServiceHeader;

    private static Map<String,String> headers;

    /**
     * Sign inputs: the security value here goes only into the signature and is never put into the
     * headers.
     */
    private static HashMap<String,String> toSignMap;

    private HttpServiceHeader(){
        headers=  new HashMap<>();
        toSignMap = new HashMap<>();
    }



    public  static synchronized  HttpServiceHeader getInstance(){

        if(mHttpServiceHeader ==null){
            mHttpServiceHeader = new HttpServiceHeader();
            // init must run after the constructor has created both maps, and the null check makes
            // it run only once.
            init();
        }
        return mHttpServiceHeader;
    }


    private static synchronized void init(){

        try {

            String  version = Util.getVersionName(PELDEVOLogical.appContext);
            String appid = PELDEVOLogical.getAppId();
            toSignMap.put("appid",appid);
            toSignMap.put("ver",version);
            toSignMap.put("security",PELDEVOLogical.getAppKey());

            headers.put("user-agent",  "android");
            headers.put("appid",  appid);
            headers.put("ver",version);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

     /**
      * For each character of the lowercased sign way, appends the value of the first entry whose
      * key starts with that character; a character with no match adds nothing. With keys appid,
      * ver, security and time, the way "tas" gives the time, appid and security values joined in
      * that order.
      */
     private  String getSignStrBySignWay(String signWay,HashMap<String,String> mapData){

        String result ="";

        StringBuilder mStringBuilder = new StringBuilder();

        try {
            byte [] signWayData = signWay.toLowerCase().getBytes();

            for(byte wayChar : signWayData){

                for(Map.Entry<String,String> entry : mapData.entrySet()){

                    if(entry.getKey().toLowerCase().getBytes()[0] == wayChar  )
                    {
                        mStringBuilder.append(entry.getValue());
                        break;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        result = mStringBuilder.toString();

        LogUtil.print("getSignStrBySignWay = "+result);

        return result;
    }



    @Override
    public   synchronized Map<String, String> getHeader() {

        long seconds =   System.currentTimeMillis()/1000+ FTDHttpAgency.timeDif;//使用网络校准时间
        String time  = seconds+"";

        toSignMap.put("time",time);
        headers.put("time",time);
        // Signing reads the time stored just above, and the method is synchronized, so the time
        // header and the signed time match for each call.
        headers.put( "sign", MD5Util.toMD5(getSignStrBySignWay(PELDEVOLogical.getSignWay(),toSignMap))  );

        return headers;
    }

}
