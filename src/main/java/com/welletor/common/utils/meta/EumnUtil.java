/*
 * Looks up an enum constant by exact name through raw Enum.valueOf.
 */
package com.welletor.common.utils.meta;

/**
 * 枚举工具
 *
 */
public class EumnUtil {

    public static Object parseEumn(Class ref, String enumName) {
        return Enum.valueOf(ref, enumName);
    }
}
