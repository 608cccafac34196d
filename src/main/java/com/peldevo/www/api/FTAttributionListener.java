/*
 * A callback taking channel and campaign strings; FTDApplication may instantiate one by class
 * name.
 */
package com.peldevo.www.api;

public interface FTAttributionListener {

    void onAttributionChanged(String channel,String campaign);
}
