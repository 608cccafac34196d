/*
 * Handles each call on a service proxy by turning the arguments into a JSON body and queueing a
 * post. Parameter names come from @HttpKeyName annotations, and a trailing FTHttpCallBack argument
 * becomes the response callback. The common parameters from FTRetrofit are merged in last. The
 * post runs on the shared thread pool, so the call returns the built JSON object at once and the
 * reply arrives only through the callback.
 */
package com.peldevo.www.http.base;

import com.peldevo.www.http.base.annotation.HttpKeyName;
import com.peldevo.www.utils.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTServiceInvocation implements InvocationHandler {

    private FTRetrofit mFTRetrofit;

    public FTServiceInvocation(FTRetrofit mFTRetrofit){
        this.mFTRetrofit = mFTRetrofit;
    }

    public static  Object newInstance(Class[] clazz  , FTRetrofit mFTRetrofit){

       return Proxy.newProxyInstance(FTServiceInvocation.class.getClassLoader(), clazz, new FTServiceInvocation(mFTRetrofit));
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {


                /*
                1.把接口内的参数一个个list起来。

                */
                Annotation [][] annotations = method.getParameterAnnotations();

                // Names are gathered in parameter order, and a parameter without the annotation
                // adds nothing, so the list can be shorter than the argument array.
                List<String> keyNames = new ArrayList<>();

                if(annotations!=null&&annotations.length>0){

                    for(Annotation [] parameterAnnotations : annotations){

                        for(Annotation mAnnotation : parameterAnnotations){

                            if(mAnnotation instanceof HttpKeyName){
                                HttpKeyName mkeyName =(HttpKeyName)mAnnotation;
                                keyNames.add(mkeyName.value());
                                LogUtil.print(mkeyName.value());
                            }
                        }
                    }

                }


                boolean hasCallBack = args!=null && args.length>0 && args[args.length-1] instanceof FTHttpCallBack;
                JSONObject paramJson =new JSONObject();
                try {
                    // Parameters are mapped only if every argument has a key, leaving out a trailing
                    // callback parameter.
                    if(keyNames.size()>0 && args!=null&& keyNames.size() == args.length - (hasCallBack ? 1 : 0)){

                        // Example: for (@HttpKeyName("id") String id, @HttpKeyName("tags") List
                        // tags, FTHttpCallBack cb) called with "7", [1, 2] and cb, the two names
                        // match three arguments minus the callback, giving
                        // {"id":"7","tags":[1,2]}. Maps and lists are wrapped so they nest as
                        // JSON, and the args array itself is updated.
                        for(int i =0 ;i<keyNames.size();i++){

                            if(args[i] instanceof  Map){
                                args[i] = new JSONObject((Map)args[i]);
                            }else if(args[i] instanceof List){
                                args[i] = new JSONArray((List)args[i]);
                            }
                            paramJson.put(keyNames.get(i), args[i]);
                        }
                    }
                }catch (Exception e){
                    // An exception stops the loop, and the keys already put stay in the body.
                    e.printStackTrace();
                }




                FTHttpCallBack mhttpCallBack = null;

                // 最后一个参数为回调时使用它，否则使用空回调
                if(hasCallBack){

                    mhttpCallBack = ( FTHttpCallBack)args[args.length-1];

                }else{
                    mhttpCallBack  = new FTHttpCallBack(){
                        @Override
                        public void onResponse(int code,FTRequest request ,FTResponse body ,String tag) {


                        }

                    };

                }



                /**
                 *
                 * 最后把 常规参数 添加进去
                 */
                if(!mFTRetrofit.getCommParams().getParams().isEmpty()){

                    // Common parameters are added after the arguments, so one with the same key
                    // replaces the argument's value.
                    for(Map.Entry<String,Object> entry  : mFTRetrofit.getCommParams().getParams().entrySet()){


                        if( entry.getValue() instanceof  Map){
                            try {
                                paramJson.put(entry.getKey(),new JSONObject((Map) entry.getValue()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            paramJson.put(entry.getKey(), entry.getValue());
                        }
                    }

                }



                // The tag is null here, and the aspect callback comes from FTRetrofit. If the pool
                // rejects the task, its handler only logs it, so no callback is called.
                FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit,paramJson,mhttpCallBack,null));

        // The interface method's declared return type must accept a JSONObject, or the proxy call
        // fails with a ClassCastException.
        return paramJson;

    }

    private Map  splitMap(Map<String,String> paramMap,int n2){


        if(paramMap ==null){

            return paramMap;
        }


        if(paramMap.size() <=n2){

            return paramMap;
        }else {

            Iterator<String> it =paramMap.keySet().iterator();

            for(int i =0;i<n2;i++){

                if(it.hasNext()){

                    it.next();
                }
            }

            while (it.hasNext()){

                it.next();
                it.remove();
            }

        }

        return paramMap;
    }

}
