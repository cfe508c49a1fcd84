/*
 * Static facade over one shared JacksonUtil built by nonEmptyMapper(); every method delegates to
 * it, so all callers share that mapper's settings.
 */
package com.welletor.common.utils;

/**
 * JSON操作的工具类
 */
public class JSONUtils {
    private static JacksonUtil jacksonUtil = JacksonUtil.nonEmptyMapper();

    private JSONUtils() {
    }

    public static String toJson(final Object object) {
        return jacksonUtil.toJson(object);
    }

    public static <T> T fromJson(final String jsonString, final Class<T> clazz) {
        return jacksonUtil.fromJson(jsonString, clazz);
    }

    /**
     * Builds a collection type from the collection and element classes, for example List with Foo
     * for a List<Foo>, and parses against that type.
     */
    public static <T> T fromJson(String jsonString, Class<?> collectionClass, Class... elementClasses) {
        return jacksonUtil.fromJson(jsonString, jacksonUtil.createCollectionType(collectionClass, elementClasses));
    }

    /**
     * 生成以指定函数名包装的JSONP字符串
     */
    public static String toJsonP(String functionName, Object object) {
        return jacksonUtil.toJsonP(functionName, object);
    }
}
