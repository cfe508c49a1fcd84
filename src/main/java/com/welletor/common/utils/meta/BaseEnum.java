package com.welletor.common.utils.meta;

/**
 * 此接口只是一个标识。
 */
public interface BaseEnum {
}
