/*
 * Null-aware equality and ordering helpers that let values of different runtime types compare
 * sensibly. equals falls through identity, null, array, same-class, number and char-sequence
 * checks before plain equals, and sends numbers of mixed classes to compareNumber. compareNumber
 * widens both arguments to BigDecimal, Double or long, depending on the widest kind present, and
 * uses ValueUtils for the conversions. compare orders any Comparable, with a flag that puts null
 * first or last, and isZero tests for numeric zero per boxed type.
 */
package com.welletor.common.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 比较工具类
 */
public class CompareUtils {
    private CompareUtils() {
    }

    /**
     * @see StringUtils#equalsIgnoreCase(CharSequence, CharSequence)
     */
    public static boolean equalsIgnoreCase(final CharSequence str1, final CharSequence str2) {
        return StringUtils.equalsIgnoreCase(str1, str2);
    }

    /**
     * Example: equals(1, 1L) reaches the number branch and is true, while equals(new int[]{1}, new
     * long[]{1}) is false because the two array classes differ.
     */
    @SuppressWarnings("unchecked")
    public static boolean equals(Object lhs, Object rhs) {
        // short-circuit references to the same instance
        if (lhs == rhs) {
            return true;
        }

        // short-circuit null references
        if ((lhs == null) || (rhs == null)) {
            return false;
        }

        // for arrays, we're only willing to compare with the same exact array
        // type
        Class lhsClass = lhs.getClass();
        Class rhsClass = rhs.getClass();
        if (lhsClass.isArray()) {
            if (lhsClass == rhsClass) {
                // deepEquals compares element by element, recursing into nested arrays.
                return Objects.deepEquals(lhs, rhs);
            }

            return false;
        }

        // if same class, just delegate to equals()
        if (lhsClass == rhsClass) {
            return lhs.equals(rhs);
        }

        // numeric values of different formats should be allowed to compare
        if (Number.class.isAssignableFrom(lhsClass) && Number.class.isAssignableFrom(rhsClass)) {
            return compareNumber((Number) lhs, (Number) rhs) == 0;
        }

        if (CharSequence.class.isAssignableFrom(lhsClass) && CharSequence.class.isAssignableFrom(rhsClass)) {
            // Different CharSequence classes, such as a String and a StringBuilder holding the
            // same text, are compared by content here.
            return StringUtils.equals((CharSequence) lhs, (CharSequence) rhs);
        }
        // Fallback to object's equals
        else {
            // An asymmetric equals on the argument classes makes this result depend on argument
            // order.
            return lhs.equals(rhs);
        }
    }

    /**
     * Nulls sort first by default: compare(null, 5) is -1, and two nulls give 0 through the
     * identity check.
     */
    public static <T extends Comparable> int compare(final T val1, final T val2) {
        return compare(val1, val2, true);
    }

    /**
     * With nullIsLess false, nulls sort last: compare(null, 5, false) is 1 and compare(5, null,
     * false) is -1.
     */
    public static <T extends Comparable> int compare(final T val1, final T val2, final boolean nullIsLess) {
        // Early return for identical references.
        if (val1 == val2) {
            return 0;
        }

        // Handle null values depending on certain flag.
        if (val1 == null) {
            return nullIsLess ? -1 : 1;
        }

        if (val2 == null) {
            return nullIsLess ? 1 : -1;
        }

        // Both values are non-null - compare them.
        return val1.compareTo(val2);
    }

    public static <T extends Number> boolean equalsNumber(T value1, T value2) {
        return compareNumber(value1, value2) == 0;
    }

    /**
     * Null sorts below any number. The branch follows the widest kind in either argument: any
     * BigDecimal or BigInteger compares as BigDecimal, otherwise any Double or Float compares as
     * Double, otherwise both are truncated to long. Example: compareNumber(2, 2.5f) compares 2.0
     * with 2.5 and gives -1.
     */
    public static int compareNumber(Number number1, Number number2) {
        // Early return for identical references.
        if (number1 == number2) {
            return 0;
        }

        // null is treated as less than any number.
        if (number1 == null) {
            return -1;
        }

        if (number2 == null) {
            return 1;
        }

        // Both values are non-null - compare them.
        if (number1 instanceof BigDecimal || number2 instanceof BigDecimal || number1 instanceof BigInteger ||
                number2 instanceof BigInteger) {
            // A Double converts through new BigDecimal(double), which keeps the exact binary
            // value, so compareNumber(new BigDecimal("0.1"), 0.1d) is -1, not 0.
            BigDecimal bigDecimal1 = ValueUtils.toBigDecimal(number1, null);
            BigDecimal bigDecimal2 = ValueUtils.toBigDecimal(number2, null);
            return bigDecimal1.compareTo(bigDecimal2);
        }
        else if (number1 instanceof Double || number2 instanceof Double || number1 instanceof Float || number2 instanceof Float) {
            Double double1 = ValueUtils.toDouble(number1, null);
            Double double2 = ValueUtils.toDouble(number2, null);
            // Double.compareTo puts -0.0 below 0.0 and NaN above every value while equal to
            // itself; only the zero case is overridden just below.
            int flag = double1.compareTo(double2);
            if (flag == 0) {
                return 0;
            }

            // 正零与负零视为相等
            if (NumberUtils.DOUBLE_ZERO.compareTo(Math.abs(double1)) == 0 && NumberUtils.DOUBLE_ZERO.compareTo(Math.abs(double2)) == 0) {
                return 0;
            }
            return flag;
        }
        else {
            // longValue is exact for Byte, Short, Integer and Long, but other Number types lose
            // any fraction here.
            long long1 = number1.longValue();
            long long2 = number2.longValue();
            return (long1 == long2) ? 0 : ((long1 > long2) ? 1 : -1);
        }
    }

    /**
     * 判断当前数值是否为数学零, 参数为null时视为零
     */
    public static boolean isZero(Number value) {
        // Null counts as zero.
        if (value == null) {
            return true;
        }
        else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return value.longValue() == 0;
        }
        else if (value instanceof Double) {
            // abs makes -0.0 count as zero, because Double.compareTo alone would rank it below
            // 0.0.
            return NumberUtils.DOUBLE_ZERO.compareTo(Math.abs(value.doubleValue())) == 0;
        }
        else if (value instanceof Float) {
            return NumberUtils.FLOAT_ZERO.compareTo(Math.abs(value.floatValue())) == 0;
        }
        else if (value instanceof BigInteger) {
            BigInteger numberBigInteger = (BigInteger) value;
            return numberBigInteger.compareTo(BigInteger.ZERO) == 0;
        }
        else if (value instanceof BigDecimal) {
            BigDecimal numberBigDecimal = (BigDecimal) value;
            // BigDecimal.compareTo ignores scale, so 0.00 counts as zero even though it is not
            // equals to BigDecimal.ZERO.
            return numberBigDecimal.compareTo(BigDecimal.ZERO) == 0;
        }

        // Any other Number type, such as AtomicInteger, is reported as non-zero even when it holds
        // 0.
        return false;
    }
}
