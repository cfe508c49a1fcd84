/*
 * Lenient conversion helpers that turn loosely typed values into numbers, booleans, dates, strings
 * and lists, plus null defaults, arithmetic and collection copying. The scalar toX(value, default)
 * methods share one pattern: null gives the default, a value already of the target type is
 * returned as is, and other Numbers are narrowed or widened. Anything else is trimmed and parsed
 * from its toString, and any exception gives the default. The list converters and parseIntegerList
 * are built on those scalars, and toBoolean reads a word table built once in the static
 * initializer. The class also makes random UUIDs and resolves a home directory.
 */
package com.welletor.common.utils;

import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.RandomBasedGenerator;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.welletor.common.utils.date.DateUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueUtils {
    private static final Logger LOG = LoggerFactory.getLogger(ValueUtils.class);

    // 定义运行服务器所在位置根目录
    private static final String CUSTOM_PROJECT_HOME = "CUSTOM_PROJECT_HOME";

    /**
     * 将字符串为布尔值的字符串与目标值的映射(包含对象布尔/简单布尔/中文)
     */
    private static final Map<String, Boolean> stringBooleanMap;

    /**
     * UUID生成器
     */
    private static final RandomBasedGenerator uuidGenerator;

    static {
        // Both are built once at class load; afterwards toBoolean only reads the map.
        stringBooleanMap = initStringBooleanMap();
        // The random-based generator produces version 4 UUIDs.
        uuidGenerator = Generators.randomBasedGenerator();
    }

    /**
     * 私有化工具构造器, 防止被外部直接实例化
     */
    private ValueUtils() {
    }

    /**
     * 将指定的以逗号分隔的字符串解析生成Integer列表, 无法解析的项将被忽略
     */
    public static List<Integer> parseIntegerList(String commaDelimitedIntList) {
        // Blank input, or input holding only commas, gives null rather than an empty list.
        // Example: " 1, x,3 " gives [1, 3], because toInteger trims " 1" and "3 " and rejects "x".
        if (StringUtils.isBlank(commaDelimitedIntList)) {
            return null;
        }

        // StringUtils.split drops empty tokens, so "1,,2" yields two items, not three.
        String[] strArray = StringUtils.split(commaDelimitedIntList, ',');
        if (ArrayUtils.isEmpty(strArray)) {
            return null;
        }

        List<Integer> list = Lists.newArrayList();
        for (int index = 0; index < strArray.length; index++) {
            Integer val = toInteger(strArray[index], null);
            if (val == null) {
                continue;
            }

            list.add(val);
        }
        return list;
    }

    public static String getString(Map map, Object key) {
        return getString(map, key, null);
    }

    /**
     * A key that is present with a null value returns null, not the default; the default applies
     * only when the map is null or lacks the key.
     */
    public static String getString(Map map, Object key, String defaultValue) {
        if ((map != null) && map.containsKey(key)) {
            Object value = map.get(key);
            if (value == null) {
                return null;
            }
            return value.toString();
        }

        return defaultValue;
    }

    /**
     * Returns the hyphenated 36-character form in 8-4-4-4-12 hex groups.
     */
    public static String newGUID() {
        UUID uuid = uuidGenerator.generate();
        return uuid.toString();
    }

    public static UUID nextUUID() {
        return uuidGenerator.generate();
    }

    /**
     * 生成UUID并去掉连接线
     */
    public static String generateGUID() {
        UUID uuid = uuidGenerator.generate();
        // Removing the four hyphens leaves 32 hex characters.
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * 获取程序运行的根目录
     */
    public static String getHomePath() {
        // Resolution order is the system property, then the environment variable of the same name,
        // then a fixed default per OS; only the first two have a trailing slash removed.
        String home = System.getProperty(CUSTOM_PROJECT_HOME);
        if (StringUtils.isNotBlank(home)) {
            return removeSeparatorSuffix(home);
        }

        home = System.getenv(CUSTOM_PROJECT_HOME);
        if (StringUtils.isNotBlank(home)) {
            return removeSeparatorSuffix(home);
        }

        // Windows is detected by the file separator being a backslash.
        boolean isWindows = File.separatorChar == '\\';
        home = isWindows ? "D:/custom_project_home" : "/custom_project_home";

        // 如果指定的文件夹home不存在，则直接创建这个文件夹, 失败时忽略异常
        try {
            // Setting the property makes later calls return at the first step, without checking
            // the environment or the directory again.
            System.setProperty(CUSTOM_PROJECT_HOME, home);
            File dir = new File(home);
            if (!dir.exists()) {
                // The result of mkdirs is ignored, so the path is returned even when the directory
                // could not be created.
                dir.mkdirs();
            }
        }
        catch (Exception ex) {
        }

        return home;
    }

    /**
     * 根据以 \ / 结尾的路径去除最后的 \ /
     */
    public static String removeSeparatorSuffix(String path) {
        // Trims first, then removes at most one trailing separator: " /a/b// " becomes "/a/b/",
        // and null stays null.
        String home = StringUtils.trim(path);
        if ((home != null) && (home.length() > 0)) {
            char ch = home.charAt(home.length() - 1);
            if ((ch == '/') || (ch == '\\')) {
                return home.substring(0, home.length() - 1);
            }
        }

        return home;
    }

    /**
     * 动态参数的类型不可知, 需要不同类型参数转换为List<Integer>类型
     * 支持的参数列表如下：
     * 1.List类型：字符串类型元素转换为Integer类型元素
     * 2.Array类型：字符串或数值类型元素转换为Integer类型元素
     * 3.String类型：字符串生成Integer列表
     * 4.Number类型：数值类型生成Integer列表
     */
    public static List<Integer> toIntegerList(Object value) {
        // Unlike parseIntegerList, List or array elements that cannot be converted become null
        // entries instead of being skipped. A String is converted whole, so "1,2" gives [null].
        // Other types, such as a Set, give null.
        if (value == null) {
            return null;
        }
        // 处理List的相关逻辑
        else if (value instanceof List) {
            // 生成新的列表
            List<Integer> list = Lists.newArrayList();

            // 将List列表的字符串值转换为Integer类型
            List collection = (List) value;
            for (Object item : collection) {
                list.add(toInteger(item, null));
            }

            return list;
        }
        // 处理数组相关逻辑
        else if (value.getClass().isArray()) {
            // 生成新的列表
            List<Integer> list = Lists.newArrayList();

            // 将数组中的每个元素动态转成Integer类型
            for (int index = 0; index < Array.getLength(value); index++) {
                // Array.get boxes primitive elements, so int[] and Integer[] are both handled.
                list.add(toInteger(Array.get(value, index), null));
            }

            return list;
        }
        // 处理数值类型的相关逻辑
        else if (value instanceof Number) {
            // 生成新的列表
            List<Integer> list = Lists.newArrayList();
            // intValue truncates and wraps: 3.9 gives 3, and a Long above Integer.MAX_VALUE wraps
            // around.
            list.add(((Number) value).intValue());
            return list;
        }
        // 处理字符串类型的相关逻辑
        else if (value instanceof String) {
            // 生成新的Integer列表
            List<Integer> list = Lists.newArrayList();
            list.add(toInteger(value, null));
            return list;
        }

        // 默认返回空的对象
        return null;
    }

    /**
     * 动态参数的类型不可知, 需要不同类型参数转换为List<Long>类型
     * 支持的参数列表如下：
     * 1.List类型：字符串类型元素转换为Long类型元素
     * 2.Array类型：字符串或数值类型元素转换为Long类型元素
     * 3.String类型：字符串生成Long列表
     * 4.Number类型：数值类型生成Long列表
     */
    public static List<Long> toLongList(Object value) {
        // Same shape as toIntegerList, with toLong applied per element; items that cannot be
        // converted become null entries, and unsupported types give null.
        if (value == null) {
            return null;
        }
        // 处理List的相关逻辑
        else if (value instanceof List) {
            // 生成新的列表
            List<Long> list = Lists.newArrayList();

            // 将List列表的字符串值转换为Long类型
            List collection = (List) value;
            for (Object item : collection) {
                list.add(toLong(item, null));
            }

            return list;
        }
        // 处理数组相关逻辑
        else if (value.getClass().isArray()) {
            // 生成新的列表
            List<Long> list = Lists.newArrayList();

            // 将数组中的每个元素动态转成Long类型
            for (int index = 0; index < Array.getLength(value); index++) {
                list.add(toLong(Array.get(value, index), null));
            }

            return list;
        }
        // 处理数值类型的相关逻辑
        else if (value instanceof Number) {
            // 生成新的列表
            List<Long> list = Lists.newArrayList();
            // longValue drops fractions, so 2.7 gives 2.
            list.add(((Number) value).longValue());
            return list;
        }
        // 处理字符串类型的相关逻辑
        else if (value instanceof String) {
            // 生成新的Long列表
            List<Long> list = Lists.newArrayList();
            list.add(toLong(value, null));
            return list;
        }

        // 默认返回空的对象
        return null;
    }

    /**
     * 动态参数的类型不可知, 需要不同类型参数转换为List<Double>类型
     * 支持的参数列表如下：
     * 1.List类型：字符串类型元素转换为Double类型元素
     * 2.Array类型：字符串或数值类型元素转换为Double类型元素
     * 3.String类型：字符串生成Double列表
     * 4.Number类型：数值类型生成Double列表
     */
    public static List<Double> toDoubleList(Object value) {
        // Same shape as toIntegerList; strings go through Double.parseDouble, so "1e3" gives
        // 1000.0.
        if (value == null) {
            return null;
        }
        // 处理List的相关逻辑
        else if (value instanceof List) {
            // 生成新的列表
            List<Double> list = Lists.newArrayList();

            // 将List列表的字符串值转换为Double类型
            List collection = (List) value;
            for (Object item : collection) {
                list.add(toDouble(item, null));
            }

            return list;
        }
        // 处理数组相关逻辑
        else if (value.getClass().isArray()) {
            // 生成新的列表
            List<Double> list = Lists.newArrayList();

            // 将数组中的每个元素动态转成Double类型
            for (int index = 0; index < Array.getLength(value); index++) {
                list.add(toDouble(Array.get(value, index), null));
            }

            return list;
        }
        // 处理数值类型的相关逻辑
        else if (value instanceof Number) {
            // 生成新的列表
            List<Double> list = Lists.newArrayList();
            list.add(((Number) value).doubleValue());
            return list;
        }
        // 处理字符串类型的相关逻辑
        else if (value instanceof String) {
            // 生成新的Double列表
            List<Double> list = Lists.newArrayList();
            list.add(toDouble(value, null));
            return list;
        }

        // 默认返回空的对象
        return null;
    }

    /**
     * 动态参数的类型不可知, 需要不同类型参数转换为List<String>类型
     * 支持的参数列表如下：
     * 1.List类型：元素转换为String类型元素
     * 2.Array类型：字符串或数值类型元素转换为String类型元素
     * 3.String类型：字符串生成String列表
     */
    public static List<String> toStringList(Object value) {
        // There is no Number branch, so a lone Integer gives null rather than a one-element list.
        // Dates inside a List or array are formatted by toString(Object).
        if (value == null) {
            return null;
        }
        // 处理List的相关逻辑
        else if (value instanceof List) {
            // 生成新的列表
            List<String> list = Lists.newArrayList();

            // 将List列表的值转换为String类型
            List collection = (List) value;
            for (Object item : collection) {
                list.add(toString(item));
            }

            return list;
        }
        // 处理数组相关逻辑
        else if (value.getClass().isArray()) {
            // 生成新的列表
            List<String> list = Lists.newArrayList();

            // 将数组中的每个元素动态转成String类型
            for (int index = 0; index < Array.getLength(value); index++) {
                list.add(toString(Array.get(value, index)));
            }

            return list;
        }
        // 处理字符串类型的相关逻辑
        else if (value instanceof String) {
            // 生成新的String列表
            List<String> list = Lists.newArrayList();
            list.add(value.toString());
            return list;
        }

        // 默认返回空的对象
        return null;
    }

    /**
     * 转换目标对象为字符串对象
     * 如果该对象为空, 则返回null
     */
    public static String toString(Object value) {
        return toString(value, null);
    }

    /**
     * 转换目标对象为字符串对象, 对象为null时返回默认值
     */
    public static String toString(Object value, String defaultValue) {
        // Timestamp is tested before Date because it is a Date subclass, so it reaches the
        // Timestamp overload of the formatter.
        if (value == null) {
            return defaultValue;
        }

        // 基础字符类型直接返回
        else if (value instanceof CharSequence) {
            return value.toString();
        }
        // 将时间戳格式化为字符串
        else if (value instanceof Timestamp) {
            return DateUtils.getFormatTimestamp((Timestamp) value);
        }
        // 将时间格式化为字符串
        else if (value instanceof Date) {
            return DateUtils.getFormatTimestamp((Date) value);
        }
        // 将Calendar的时间格式化为字符串
        else if (value instanceof Calendar) {
            return DateUtils.getFormatTimestamp(((Calendar) value).getTime());
        }

        // 除此之外均使用对应对象的自带ToString方法
        return value.toString();
    }

    /**
     * 转换目标对象为时间类型
     * 如果该对象为空或无法转换, 则返回默认值
     */
    public static Date toDate(Object value, Date defaultValue) {
        // A Date subclass such as java.sql.Timestamp is returned as the same object. Anything else
        // is parsed from its toString by DateUtils.parseDate, and a null result or any exception
        // gives the default.
        if (value == null) {
            return defaultValue;
        }

        // 时间类型直接返回
        else if (value instanceof Date) {
            return (Date) value;
        }
        // 将Calendar转换为时间类型
        else if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = value.toString();

            // 将字符串转换为时间类型
            Date result = DateUtils.parseDate(str);
            return result == null ? defaultValue : result;
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Float类型
     * 对象为null或无法转换时返回默认值
     */
    public static Float toFloat(Object value, Float defaultValue) {
        // Other Numbers are narrowed with floatValue and may lose precision. Strings are trimmed
        // and parsed, so " 1.5 " gives 1.5f and "abc" gives the default.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof Float) {
            return (Float) value;
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            return ((Number) value).floatValue();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的Float类型
            return Float.parseFloat(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Double类型
     * 对象为null或无法转换时返回默认值
     */
    public static Double toDouble(Object value, Double defaultValue) {
        // Strings such as "NaN" or "Infinity" parse successfully, so they are returned rather than
        // the default.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof Double) {
            return (Double) value;
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的Double类型
            return Double.parseDouble(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Integer类型
     * 对象为null或无法转换时返回默认值
     */
    public static Integer toInteger(Object value, Integer defaultValue) {
        // Numbers and strings differ here: the Double 2.9 is cut to 2 and a large Long wraps, but
        // the strings "2.9" and "1e3" fail parseInt and give the default.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof Integer) {
            return (Integer) value;
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            return ((Number) value).intValue();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的Integer类型
            return Integer.parseInt(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Short类型
     * 对象为null或无法转换时返回默认值
     */
    public static Short toShort(Object value, Short defaultValue) {
        // Number narrowing wraps silently, so 70000 gives 4464, while a string outside
        // -32768..32767 makes parseShort throw and gives the default.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof Short) {
            return (Short) value;
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            return ((Number) value).shortValue();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的Short类型
            return Short.parseShort(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Long类型
     * 对象为null或无法转换时返回默认值
     */
    public static Long toLong(Object value, Long defaultValue) {
        // The string "5.0" fails parseLong and gives the default, while the Double 5.0 converts to
        // 5.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof Long) {
            return (Long) value;
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            return ((Number) value).longValue();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的Long类型
            return Long.parseLong(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Byte类型
     * 对象为null或无法转换时返回默认值
     */
    public static Byte toByte(Object value, Byte defaultValue) {
        // byteValue wraps, so 200 becomes -56, while the string "200" is out of range for
        // parseByte and gives the default.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof Byte) {
            return (Byte) value;
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            return ((Number) value).byteValue();
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的Byte类型
            return Byte.parseByte(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为BigDecimal类型
     * 对象为null或无法转换时返回默认值
     */
    public static BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) {
        // BigInteger converts exactly. Other Numbers go through doubleValue and new
        // BigDecimal(double), which keeps the exact binary value: the Double 0.1 becomes
        // 0.1000000000000000055511..., while the string "0.1" becomes exactly 0.1.
        if (value == null) {
            return defaultValue;
        }

        // 同类型直接返回
        else if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        // 将BigInteger转换为BigDecimal
        else if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        // 将其它数值转换为相应类型的数值
        else if (value instanceof Number) {
            // This conversion is outside the try, so a NaN or infinite double makes the
            // constructor's NumberFormatException reach the caller.
            return new BigDecimal(((Number) value).doubleValue());
        }

        try {
            // 将当前对象转换为字符串类型
            String str = StringUtils.trim(value.toString());

            // 将字符串转换为相应的BigDecimal类型
            return new BigDecimal(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 转换目标对象为Number类型
     * 对象为null、空白或无法转换时返回默认值
     */
    public static Number toNumber(Object value, Number defaultValue) {
        // Blank strings give the default; otherwise NumberUtils.createNumber picks the result type
        // from the text, so "10" gives an Integer, "10L" a Long, and a decimal gives a Float or
        // Double depending on its digits.
        if (value == null) {
            return defaultValue;
        }

        // 数值类型直接返回
        else if (value instanceof Number) {
            return (Number) value;
        }

        try {
            // 将当前对象转换为字符串类型, 自动去除字符串为空的首尾空格
            String str = StringUtils.trimToNull(value.toString());
            if (str == null) {
                return defaultValue;
            }

            // 将字符串转换为相应的Number类型
            return NumberUtils.createNumber(str);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 初始化字符串与Boolean之间的映射记录
     */
    private static Map<String, Boolean> initStringBooleanMap() {
        // Keys are lower case to match toBoolean, which lower-cases its input before the lookup.
        // Digits are not keys, so toBoolean("1") returns the default.
        Map<String, Boolean> map = Maps.newHashMap();
        // Row order must match stringValues: row 0 maps to TRUE and row 1 to FALSE.
        Boolean[] booleanValues = {Boolean.TRUE, Boolean.FALSE};
        String[][] stringValues = {{"true", "yes", "on", "t", "y", "是", "真"}, {"false", "no", "off", "f", "n", "否", "不", "假"}};

        // 循环处理每一组映射关系表(第一组对应true, 第二组对应false)
        for (int row = 0; row < booleanValues.length; row++) {
            String[] strings = stringValues[row];
            Boolean bool = booleanValues[row];

            // 循环将当前组的字符串与值生成记录写入到Map集合中
            for (int col = 0; col < strings.length; col++) {
                map.put(strings[col], bool);
            }
        }

        // 返回源字符串与目标布尔值的映射集合
        return map;
    }

    /**
     * 转换目标对象为Boolean类型
     * 对象为null、空白或无法识别时返回默认值
     */
    public static Boolean toBoolean(Object value, Boolean defaultValue) {
        // Only Boolean instances pass directly. Example: " YES " is trimmed and lower-cased to
        // "yes" and gives true, while "maybe", blank text or the Integer 1 gives the default.
        if (value == null) {
            return defaultValue;
        }

        // 布尔类型直接返回
        else if (value instanceof Boolean) {
            return (Boolean) value;
        }

        try {
            // 将当前对象转换为字符串类型, 自动去除字符串为空的首尾空格
            String str = StringUtils.trimToNull(value.toString());
            if (str == null) {
                return defaultValue;
            }

            // 将字符串转换为小写, 方便与映射表匹配
            str = StringUtils.lowerCase(str);

            // 将当前字符串转换为对应的bool值
            Boolean result = stringBooleanMap.get(str);
            return result == null ? defaultValue : result;
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 将传入的对象转换为Map
     * .1.如果为Map类型, 则直接转换返回
     * .2.剩余情况下, 均直接返回NULL
     */
    public static Map toMap(Object value) {
        // instanceof is false for null, so null gives null. The argument itself is returned, so
        // changes made through the result show in the original map.
        if (value instanceof Map) {
            return (Map) value;
        }

        // 其它类型统一返回null值
        return null;
    }

    /**
     * 如果v1为NULL, 则返回v2, 否则返回v1<br>
     */
    public static <T> T ifnull(T val1, T val2) {
        return val1 == null ? val2 : val1;
    }

    /**
     * 如果value参数值为NULL, 则返回0, 否则返回原值<br>
     */
    public static short zeroIfNull(Short value) {
        return value == null ? 0 : value;
    }

    /**
     * 如果value参数值为NULL, 则返回0, 否则返回原值<br>
     */
    public static int zeroIfNull(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * 如果value参数值为NULL, 则返回0, 否则返回原值<br>
     */
    public static long zeroIfNull(Long value) {
        return value == null ? 0 : value;
    }

    /**
     * 如果value参数值为NULL, 则返回0.0, 否则返回原值<br>
     */
    public static double zeroIfNull(Double value) {
        return value == null ? 0 : value;
    }

    /**
     * 如果value参数值为NULL, 则返回false, 否则返回原值<br>
     */
    public static boolean falseIfNull(Boolean value) {
        return value == null ? false : value;
    }

    /**
     * 如果value参数值为NULL, 则返回true, 否则返回原值<br>
     */
    public static boolean trueIfNull(Boolean value) {
        return value == null ? true : value;
    }

    /**
     * 获取参数的当前值, 如果参数值为null或未赋值, 则使用默认值代替
     */
    public static int getValue(OptionalInt source, int defaultValue) {
        // A null OptionalInt is treated the same as an empty one.
        if ((source != null) && source.isPresent()) {
            return source.getAsInt();
        }

        return defaultValue;
    }

    /**
     * 将多个Key集合为单一的Set列表, 保持原有顺序<br>
     */
    public static <T> Set<T> asSet(T[] items) {
        // Duplicates keep their first position, so {b, a, b} gives [b, a]; a null array throws
        // NullPointerException at items.length.
        Set<T> set = new LinkedHashSet<>(items.length);
        for (int index = 0; index < items.length; index++) {
            set.add(items[index]);
        }
        return set;
    }

    /**
     * 对两个Integer类型的对象进行加法运算
     */
    public static Integer add(Integer value1, Integer value2) {
        // Null counts as absent rather than zero, so two nulls give null. The sum wraps on
        // overflow: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
        if (value1 == null) {
            return value2;
        }

        if (value2 == null) {
            return value1;
        }

        return value1 + value2;
    }

    /**
     * 对两个Double类型的对象进行加法运算
     */
    public static Double add(Double value1, Double value2) {
        // Two nulls give null, and a single null returns the other value unchanged.
        if (value1 == null) {
            return value2;
        }

        if (value2 == null) {
            return value1;
        }

        return value1 + value2;
    }

    public static void clear(Collection collection) {
        // Because empty inputs are skipped, clear is never invoked on them, so even a read-only
        // empty collection passes without error.
        if ((collection != null) && !collection.isEmpty()) {
            collection.clear();
        }
    }

    public static void clear(Map map) {
        if ((map != null) && !map.isEmpty()) {
            map.clear();
        }
    }

    /**
     * Makes a shallow copy whose class follows the argument. LinkedHashSet is tested before
     * HashSet because it is a subclass, and a TreeSet keeps its comparator. Any other Set becomes
     * a LinkedHashSet and any other collection an ArrayList. T should therefore be an interface or
     * one of the listed classes; for any other declared class, the caller's implicit cast of the
     * result fails.
     */
    public static <T extends Collection> T clone(T collection) {
        if (collection == null) {
            return null;
        }

        // 根据常见的集合类型创建对应的空集合
        Collection result;
        if (collection instanceof ArrayList) {
            result = new ArrayList();
        }
        else if (collection instanceof LinkedHashSet) {
            result = new LinkedHashSet();
        }
        else if (collection instanceof HashSet) {
            result = new HashSet();
        }
        else if (collection instanceof TreeSet) {
            result = new TreeSet(((TreeSet) collection).comparator());
        }
        else if (collection instanceof LinkedList) {
            result = new LinkedList();
        }
        else if (collection instanceof Vector) {
            result = new Vector();
        }
        else if (collection instanceof Set) {
            result = new LinkedHashSet();
        }
        else {
            result = new ArrayList();
        }

        // 添加所有元素到目标集合中
        result.addAll(collection);
        return (T) result;
    }

    /**
     * Makes a shallow copy; a TreeMap keeps its comparator, so key order is preserved. A
     * LinkedHashMap copy uses insertion order taken from the source's current iteration order,
     * even when the source used access order.
     */
    public static <T extends Map> T clone(T map) {
        if (map == null) {
            return null;
        }

        // 根据常见的Map类型创建对应的空Map
        Map result;
        // LinkedHashMap must be tested before HashMap, of which it is a subclass. Any unlisted
        // Map type becomes a LinkedHashMap.
        if (map instanceof LinkedHashMap) {
            result = new LinkedHashMap();
        }
        else if (map instanceof HashMap) {
            result = new HashMap();
        }
        else if (map instanceof Hashtable) {
            result = new Hashtable();
        }
        else if (map instanceof TreeMap) {
            result = new TreeMap(((TreeMap) map).comparator());
        }
        else {
            result = new LinkedHashMap();
        }

        // 添加所有元素到目标集合中
        result.putAll(map);
        return (T) result;
    }
}
