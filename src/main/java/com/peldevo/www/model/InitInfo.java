package com.peldevo.www.model;

/**
 * 初始化SDK第三方必须参数model
 */
public class InitInfo {
}
