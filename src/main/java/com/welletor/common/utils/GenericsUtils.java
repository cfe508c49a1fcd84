/*
 * Reads a type argument that a class passes to its direct superclass. For class UserConvert
 * extends AbstractBeanConvert<UserEntity, UserVo>, index 1 gives UserVo.
 */
package com.welletor.common.utils;

import org.springframework.core.ResolvableType;

/**
 * 泛型工具类
 */
public class GenericsUtils {
    private GenericsUtils() {
    }

    /**
     * 取得类声明的父类的第index个泛型参数的类型, 无法解析时返回Object.class
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperClassGenricType(Class<?> clazz, int index) {
        Class<?> type = ResolvableType.forClass(clazz).getSuperType().resolveGeneric(index);
        // Object.class replaces null when the superclass is raw or the index is out of range, so
        // callers always get a non-null class.
        return (Class<T>) (type != null ? type : Object.class);
    }
}
