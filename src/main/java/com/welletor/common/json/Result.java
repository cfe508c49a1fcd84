package com.welletor.common.json;

/**
 * 请求的处理结果
 */
public enum Result {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAILURE
}
