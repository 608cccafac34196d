package com.peldevo.www.api;

import com.peldevo.www.model.InitInfo;

public interface InitCallback{
    /**
     * 初始化成功回调
     * @param info 初始化信息数据模型
     */
    public void onInitSuccess(InitInfo info);
    /**
     * 初始化失败回调
     * @param msg 失败信息msg
     */
    public void onInitFail(String msg);

}
