/*
 * Gives each instance its own Jackson ObjectMapper. It writes objects to JSON, reads JSON back
 * into a class or into a JavaType built by createCollectionType, and wraps output as JSONP.
 * Instances come only from the static factory, which fixes the inclusion rule when the mapper is
 * built. Every read and write turns Jackson's checked IOException into an UncheckedIOException, so
 * callers need no throws clause.
 */
package com.welletor.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.JSONPObject;

/**
 * Jackson 的 JSON 读写封装, 读写失败时抛出 UncheckedIOException
 */
public class JacksonUtil {
    private final ObjectMapper mapper;

    private JacksonUtil(Include include) {
        mapper = new ObjectMapper();
        // NON_EMPTY leaves out null values, empty strings and empty collections, maps and arrays
        // when writing.
        mapper.setSerializationInclusion(include);
    }

    /**
     * 创建只输出非null且非空属性的实例
     */
    public static JacksonUtil nonEmptyMapper() {
        return new JacksonUtil(Include.NON_EMPTY);
    }

    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public <T> T fromJson(String jsonString, Class<T> clazz) {
        try {
            return mapper.readValue(jsonString, clazz);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public <T> T fromJson(String jsonString, JavaType javaType) {
        try {
            return mapper.readValue(jsonString, javaType);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * 构造集合类型, 如 List.class, Foo.class 为 List&lt;Foo&gt;, Map.class, String.class, Foo.class 为 Map&lt;String, Foo&gt;
     */
    public JavaType createCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
        // Pass the result to fromJson(String, JavaType) so the elements are read as the given
        // classes; a bare List.class would give Jackson no element type.
        return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
    }

    /**
     * 生成 functionName(json) 形式的JSONP字符串
     */
    public String toJsonP(String functionName, Object object) {
        // The wrapped value goes through the same mapper, so the NON_EMPTY rule also applies
        // inside the callback.
        return toJson(new JSONPObject(functionName, object));
    }
}
