/*
 * Request methods FTHttpConnection can set, each holding its method-name string.
 */
package com.peldevo.www.http.base;

public enum HTTPType {

    POST("POST"), GET("GET");

    String value;


    private HTTPType( String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }


}
