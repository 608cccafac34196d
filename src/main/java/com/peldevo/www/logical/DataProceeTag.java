/*
 * Integer tags for the message kinds that DataProcessHandler switches on through Message.what.
 * Each value is distinct, so one tag selects exactly one case there. A new event kind needs a new
 * unique constant here and a matching case in the handler, or its messages are ignored.
 */
package com.peldevo.www.logical;

/**
 * 消息Tag
 */
public class DataProceeTag {
    public static final int INIT_MSG = 120001;
    public static final int SENDAGENTATTRIBUTE_MSG = 120002;
    public static final int LOGEVENT_LOGIN_MSG = 120004;
    public static final int LOGEVENT_REGIST_MSG = 120005;
    public static final int LOGEVENT_PURCHASE_MSG = 120006;
    public static final int LOGEVENT_TUTORIAL_MSG = 120007;
    public static final int LOGEVENT_CUSTOM_MSG = 120008;
    public static final int LIFECYCLE_ONRESUME = 120009;
    public static final int LIFECYCLE_ONPAUSE = 120010;
    public static final int SET_TAGS = 120011;
    public static final int AD_DISPLAY = 120012;
    public static final int AD_CLICK = 120013;
    public static final int TRACKLOADING = 120014;
    public static final int TRACKLEVELIN = 120015;
    public static final int TRACKLEVELDONE = 120016;
    public static final int TRACKPROPPURCHASE = 120017;
    public static final int TRACKPROPUSE = 120018;
}
