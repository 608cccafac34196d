/*
 * Sends one HTTPS request over a connection opened in the constructor, set up for POST with output
 * and input enabled and no caching. The fluent setters change the headers, timeouts and method on
 * that connection, so they must run before request. The public request methods turn a form map or
 * a JSON object into UTF-8 bytes and set the matching Content-Type. The private request then
 * writes the body, reads the reply and passes an FTResponse to the aspect callback and then to the
 * API callback. The connection is disconnected at the end, so each instance serves a single
 * request.
 */
package com.peldevo.www.http.base;

import android.util.Log;

import com.peldevo.www.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class FTHttpConnection{

    private  String			            TAG = "FThttpConnection";
    private  HttpsURLConnection         urlConn;
    private  String tag;

    /**
     * Only the aspect callback sees the forced code; the API callback still gets the real status.
     */
    public static boolean  debugMiss;

    /**
     * If the URL cannot be parsed or is not https, the exception is printed and urlConn stays
     * null, so later uses of urlConn throw a NullPointerException.
     */
    private FTHttpConnection(String url ,String tag) {

        this.tag = tag;

        try {
            URL localURL = new URL(url);
            urlConn = (HttpsURLConnection) localURL.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setInstanceFollowRedirects(true);
            LogUtil.print("send data to : " + urlConn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the entries as key=value pairs separated by &, URL-encoding only the values in UTF-8;
     * for example {q: "a b"} becomes q=a+b. The pairs follow the HashMap's iteration order. A null
     * value makes URLEncoder throw, which is printed, and then nothing is sent and no callback
     * runs.
     */
    public void request(HashMap<String, String> params ,FTHttpCallBack apiCallBack,FTHttpCallBack aspectResponse ) {

        try {


            StringBuilder mStringBuilder = new StringBuilder();

            Iterator<String> it = params.keySet().iterator();
            int n = 0;

            while (it.hasNext()) {

                String key = it.next();

                if (n > 0)
                    mStringBuilder.append("&");

                mStringBuilder.append(String.format("%s=%s", key,URLEncoder.encode(params.get(key), "utf-8")));
                n++;
            }

            byte[] param = mStringBuilder.toString().getBytes("utf-8");

            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            request(param,apiCallBack,aspectResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The Content-Type is set here, before the private request connects, because request
     * properties cannot change once the connection is made.
     */
    public void request(JSONObject json,FTHttpCallBack apiCallBack, FTHttpCallBack aspectResponse ) {

        LogUtil.print(json.toString());

        try {

            byte[] param =json.toString().getBytes("utf-8");
            urlConn.setRequestProperty("Content-Type", "application/json");

            request(param,apiCallBack,aspectResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 发起请求的时候根据设置，进行发送。。。
     * @param param
     * @param apiCallBack 用户定义的回调
     * @param aspectResponse 请求切面
     */
    private void request(byte[] param ,FTHttpCallBack apiCallBack,FTHttpCallBack aspectResponse  ){

        try {
            int  responseCode =0;

            Map<String, List<String>> outHeaders = null;
            FTRequest mFTRequest =null;
                try {
                    // The request headers are copied before connect, because HttpURLConnection
                    // refuses to report request properties once it is connected.
                    Map<String, List<String>> inputHeaders =	collectionsMap2HashMap(urlConn.getRequestProperties());

                    mFTRequest = new FTRequest( inputHeaders,new String(param));

                    urlConn.connect();

                    DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
                    out.write(param);

                    out.flush();
                    out.close();

                    String response = "post failed";
                    responseCode = urlConn.getResponseCode();

                    // Only a 200 reply is read; any other status keeps the body "post failed".
                    if (responseCode == 200) {
                        InputStream stream = urlConn.getInputStream();
                        response = streamToString(stream);
                    }

                    outHeaders = collectionsMap2HashMap(urlConn.getHeaderFields());

                    FTResponse mFTResponse = new FTResponse(responseCode,outHeaders,response);


                    // The aspect callback runs before the API callback, and both receive the same
                    // request and response objects.
                    if(aspectResponse!=null){

                        /**
                         *
                         * 请求切面，如果debugMiss = true，那么请求切面收到的请求码都是502，方便测试调试
                         */
                        if(debugMiss){
                            aspectResponse.onResponse(502 ,mFTRequest,mFTResponse,tag);
                        }else{
                            aspectResponse.onResponse(urlConn.getResponseCode() ,mFTRequest,mFTResponse,tag);
                        }

                    }
                    if(apiCallBack!=null){
                        apiCallBack.onResponse(urlConn.getResponseCode(),mFTRequest,mFTResponse,tag);
                    }

                    urlConn.disconnect();



                }catch (Exception errorMessage){

                    // A callback's own exception after the response was handed on reports no
                    // failure as well.
                    if (responseCode != 0) {
                        errorMessage.printStackTrace();
                        return;
                    }

                    // A failure before a status is known, such as a connect, write or timeout
                    // error, reports code -101 with the exception message as body; outHeaders is
                    // still null at this point.
                    FTResponse mFTResponse = new FTResponse(-101,outHeaders,errorMessage.getMessage());

                    LogUtil.print(errorMessage.getMessage());

                    // On this path the API callback is told before the aspect callback, the
                    // reverse of the success order.
                    if(apiCallBack!=null){
                        apiCallBack.onResponse(-101,mFTRequest,mFTResponse,tag);
                    }

                    if(aspectResponse!=null){
                        aspectResponse.onResponse(-101 ,mFTRequest,mFTResponse,tag);
                    }

                    return;
                }


        }finally {
            // The finally block also runs after the early returns above, so disconnect is called
            // on every path.
            urlConn.disconnect();
        }

    }




    /**
     * 外部可用的类
     * @param url 请求路径
     * @return
     */
    public static FTHttpConnection getConnection(String url){
        return new FTHttpConnection(url,null);
    }


    /**
     * 外部可用的类
     * @param url 请求路径
     * @param tag 标签
     * @return
     */
    public  static FTHttpConnection getConnection(String url,String tag){

        return new FTHttpConnection(url,tag);

    }


    /**
     * Each entry becomes a request property and replaces any earlier value of the same name; call
     * this before request.
     */
    public FTHttpConnection setHttpHeader(  Map<String,String> header ){

        for( Map.Entry<String,String> entry :header.entrySet()){
            urlConn.setRequestProperty(entry.getKey(),entry.getValue());
        }

        return this;
    }


    public FTHttpConnection setConnectTimeoutMills( int conTimeoutMills){

        urlConn.setConnectTimeout(conTimeoutMills);

        return this;
    }


    public FTHttpConnection setReadTimeoutMills( int readTimeoutMills){

        urlConn.setReadTimeout(readTimeoutMills);

        return this;
    }


    public FTHttpConnection  setLogParams(boolean isLog, String logTag){

        return this;
    }


    public FTHttpConnection setTryCount(int tryCount) {

        return this;
    }


    /**
     * An unsupported method or a null type is printed and leaves the method unchanged, which is
     * POST by default.
     */
    public FTHttpConnection setHttpType( HTTPType mHTTPType){

        try {
            urlConn.setRequestMethod(mHTTPType.getValue());
        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }



    /**
     * 写一个InputStream转换成String的方法
     *   inputstream转string
     * @param inputStream
     * @return string
     */
    public String streamToString(  InputStream inputStream){
        String result = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            inputStream.close();
            byte[] data = bos.toByteArray();
            result = new String(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            result = null;
        }
        return result;
    }


    /**
     * 复制Map<String, List<String>>，key为null的条目以"null"作为key
     * @param collectionMap
     * @return
     */
    private Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> collectionMap){

        // Each list is put into the new map as the same object, not copied.
        Map<String, List<String>> hashMap =	new HashMap<String ,List<String> >();
        for(Map.Entry<String, List<String>> item : collectionMap.entrySet()){

            if(item.getKey() == null)
                hashMap.put("null", item.getValue());
            else
                hashMap.put(item.getKey(), item.getValue());
        }

        return hashMap;
    }

}
