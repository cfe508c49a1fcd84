package com.welletor.common.convert.domain;

/**
 * 此接口只是一个标识。
 */
public interface BoDomain {
}
