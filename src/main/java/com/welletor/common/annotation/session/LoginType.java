package com.welletor.common.annotation.session;

/**
 * 登录类型
 * 
 */
public enum LoginType {
	/**
	 * 返回Json类型
	 */
	JSON,
	/**
	 * 返回js脚本
	 */
	JS,
	/**
	 * 页面跳转
	 */
	HTML,
	/**
	 * 跳转到指定url
	 */
	URL
}
