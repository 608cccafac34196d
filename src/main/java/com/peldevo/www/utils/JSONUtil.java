/*
 * Fills a new instance of a class from a JSON string by matching each declared field name to a
 * JSON key. String values are converted to the field's scalar type, and three AdEventConfig bean
 * types are filled recursively. Map targets instead receive every key with its value as a string.
 */
package com.peldevo.www.utils;

import android.text.TextUtils;

import com.peldevo.www.model.AdEventConfig;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * json处理类
 *
 */

public class JSONUtil {



    /**
     *  json转化成为指定的javaBean类型，json键名与java类属性名一一对应
     * @param json json字符串
     * @param cls 目标类型
     * @return 转换后的对象，json为空时返回null
     * @throws Exception
     */
    public static <T> T json2Object(String json,Class<T> cls) throws Exception{
        // Both null and "" return null before any parsing.
        if(TextUtils.isEmpty(json)) return null;
        JSONObject jsonObject = new JSONObject(json);
        // Only fields declared directly on cls are filled. Inherited fields are left untouched.
        Field[] fields = cls.getDeclaredFields();
        // Requires an accessible no-argument constructor.
        T obj = cls.newInstance();

        // Every value is stored as a string. A nested object or array becomes its JSON text, and a
        // JSON null becomes "null".
        if(obj instanceof Map){
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()){
                String key = it.next();
                String value = jsonObject.getString(key);
                ((Map) obj).put(key,value);
            }
            return obj;
        }

        for(Field field : fields){
            field.setAccessible(true);
            String name = field.getName();

            // 跳过json中不存在的属性
            try {
                // JSONObject.get throws when the key is absent. That is what the skip relies on.
                jsonObject.get(name);
            }catch (Exception e){
                continue;
            }

            // A JSON null keeps the field's default. Empty strings are skipped to avoid parse
            // errors on numeric fields.
            if(jsonObject.isNull(name) || "".equals(jsonObject.getString(name))){
                continue;
            }


            // Each value is read as a string and then parsed, so {"n":"12"} and {"n":12} both give
            // 12. Unparseable text throws out of the method.
            if(field.getType().equals(Long.class) || field.getType().equals(long.class)){
                field.set(obj,Long.parseLong(jsonObject.getString(name)));
            }else if(field.getType().equals(String.class)){
                field.set(obj,jsonObject.getString(name));
            }else if(field.getType().equals(Double.class)|| field.getType().equals(double.class)){
                field.set(obj,Double.parseDouble(jsonObject.getString(name)));
            }else if(field.getType().equals(Integer.class)|| field.getType().equals(int.class)){
                field.set(obj, Integer.parseInt(jsonObject.getString(name)));
            }else if(field.getType().equals(Float.class)|| field.getType().equals(float.class)){
                field.set(obj,Float.parseFloat(jsonObject.getString(name)));
            }else if(field.getType().equals(Boolean.class)|| field.getType().equals(boolean.class)){
                // Any text other than "true", ignoring case, gives false.
                field.set(obj,Boolean.parseBoolean(jsonObject.getString(name)));
            }else if(field.getType().equals(Date.class)){
                // Date.parse returns epoch milliseconds for the text, which Date wraps.
                field.set(obj,new Date(Date.parse(jsonObject.getString(name))));
            }else if(field.getType().equals(AdEventConfig.AdjustBean.class)){

                    // A nested value must be a JSON object, or getJSONObject throws. Fields of any
                    // other type keep their defaults.
                    field.set(obj, json2Object(jsonObject.getJSONObject(name).toString(),
                            AdEventConfig.AdjustBean.class));
            }else if(field.getType().equals(AdEventConfig.AppsflyerBean.class)){

                    field.set(obj, json2Object(jsonObject.getJSONObject(name).toString(),
                            AdEventConfig.AppsflyerBean.class));
            }else if(field.getType().equals(AdEventConfig.FTDBean.class)){

                    field.set(obj, json2Object(jsonObject.getJSONObject(name).toString(),
                            AdEventConfig.FTDBean.class));
            }
        }
        return obj;
    }

}
