/*
 * Reflection helpers for copying bean properties. They look up getters and setters by property
 * name through JavaBeans descriptors, keep them only when their types fit a required type, and
 * read the element types out of generic method signatures. Collection and map checks go by
 * assignability, so interfaces, subtypes and implementations all match.
 */
package com.welletor.common.convert;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 属性转换的反射工具
 */
public class BeanConvertUtils {
    private BeanConvertUtils() {
    }

    /**
     * 查找属性的读方法, 找不到时返回null
     */
    public static Method findReadMethod(Class<?> clazz, String name) {
        PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(clazz, name);
        return pd != null ? pd.getReadMethod() : null;
    }

    /**
     * 查找属性的读方法, 只有返回值仍可赋给type时才返回, 否则返回null
     */
    public static Method findReadMethodWithType(Class<?> clazz, String name, Class<?> type) {
        Method readMethod = findReadMethod(clazz, name);
        // Assignability runs from the getter's return type into type. For example, a getter
        // returning int is accepted for Integer, because Spring's ClassUtils treats a primitive
        // and its wrapper as assignable.
        if (readMethod == null || !ClassUtils.isAssignable(type, readMethod.getReturnType())) {
            return null;
        }
        return readMethod;
    }

    /**
     * 查找属性的写方法, 只有参数仍可接受type时才返回, 否则返回null
     */
    public static Method findWriteMethodWithType(Class<?> clazz, String name, Class<?> type) {
        PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(clazz, name);
        Method writeMethod = pd != null ? pd.getWriteMethod() : null;
        // The direction is the reverse of the read check: the setter parameter must accept a value
        // of type. A descriptor's write method takes exactly one parameter, so index 0 is the
        // value.
        if (writeMethod == null || !ClassUtils.isAssignable(writeMethod.getParameterTypes()[0], type)) {
            return null;
        }
        return writeMethod;
    }

    public static boolean isCollectionType(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    public static boolean isMapType(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    /**
     * 方法第paramIndex个参数的第typeArgIndex个泛型类型, 无法解析时返回null
     */
    public static Class<?> getGenericParameterType(Method method, int paramIndex, int typeArgIndex) {
        // For setItems(List<ItemEntity>), paramIndex 0 and typeArgIndex 0 give ItemEntity; for
        // setMap(Map<String, ItemEntity>), typeArgIndex 1 gives ItemEntity.
        return ResolvableType.forMethodParameter(method, paramIndex).resolveGeneric(typeArgIndex);
    }

    /**
     * 方法返回值的第typeArgIndex个泛型类型, 无法解析时返回null
     */
    public static Class<?> getGenericReturnType(Method method, int typeArgIndex) {
        return ResolvableType.forMethodReturnType(method).resolveGeneric(typeArgIndex);
    }

    /**
     * 使非公开的读写方法可以调用
     */
    public static void forceMathodAccessible(Method readMethod, Method writeMethod) {
        // Spring calls setAccessible only when the method or its declaring class is not public;
        // otherwise the call changes nothing.
        ReflectionUtils.makeAccessible(readMethod);
        ReflectionUtils.makeAccessible(writeMethod);
    }
}
