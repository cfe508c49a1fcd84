/*
 * Small static helpers: one turns a value into a string through ValueUtils, and one returns the
 * first element of a collection.
 */
package com.welletor.common.utils.date;

import com.google.common.collect.Iterables;
import com.welletor.common.utils.ValueUtils;

import java.util.Collection;

/**
 * 杂项工具类
 */
public class MiscUtils {
    private MiscUtils() {
    }

    /**
     * @see ValueUtils#toString(Object)
     */
    public static String toString(Object value) {
        return ValueUtils.toString(value);
    }

    /**
     * 按迭代顺序返回第一个元素, 集合为空时返回null
     */
    public static <T> T first(Collection<T> values) {
        // An empty collection gives the default, null. A null result therefore does not tell an
        // empty collection apart from one whose first element is null. "First" means first in the
        // collection's iterator order.
        return Iterables.getFirst(values, null);
    }
}
