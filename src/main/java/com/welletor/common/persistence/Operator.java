package com.welletor.common.persistence;

/**
 * 过滤比较运算符(包含等于/不等于/大于/小于/大于等于/小于等于/包含/不包含/开始于/结束于)
 */
public enum Operator {
    // 等于
    eq,
    // 不等于
    neq,
    // 大于
    gt,
    // 大于等于
    gte,
    // 小于
    lt,
    // 小于等于
    lte,
    // 开始于
    startswith,
    // 结束于
    endswith,
    // 包含
    contains,
    // 不包含
    doesnotcontain
}
