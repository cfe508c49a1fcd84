/*
 * Checks the conversion and helper methods of ValueUtils by calling each with fixed inputs and
 * comparing the results with JUnit assertions. The tests share no state except the
 * CUSTOM_PROJECT_HOME system property. One test sets it and clears it in a finally block, so later
 * tests never see a leftover value.
 */
package com.welletor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class ValueUtilsTest {

    @Test
    void convertsValues() {
        // Blanks around the digits are trimmed before parsing. The null second argument is the
        // fallback used when conversion fails.
        assertEquals(Integer.valueOf(12), ValueUtils.toInteger(" 12 ", null));
        // 5.9 becomes 5, so a double is truncated toward zero rather than rounded.
        assertEquals(Long.valueOf(5), ValueUtils.toLong(5.9d, null));
        // BigDecimal.equals also compares scale, so this checks that "1.50" keeps two decimals
        // instead of turning into 1.5.
        assertEquals(new BigDecimal("1.50"), ValueUtils.toBigDecimal("1.50", null));
        // The empty part and the non-number x are dropped, leaving 1 and 2. toLongList below
        // instead keeps a null in place of "x".
        assertEquals(Arrays.asList(1, 2), ValueUtils.parseIntegerList("1,,x, 2"));
        assertEquals(Arrays.asList(3L, null), ValueUtils.toLongList(new Object[] { "3", "x" }));
        // The two id generators give different lengths, 32 and 36 characters, so code that stores
        // their output must know which one produced it.
        assertEquals(32, ValueUtils.generateGUID().length());
        assertEquals(36, ValueUtils.newGUID().length());
        assertEquals(0, ValueUtils.zeroIfNull((Integer) null));
        assertEquals("b", ValueUtils.ifnull(null, "b"));
        // Adding two nulls yields null, not zero, unlike zeroIfNull just above.
        assertNull(ValueUtils.add((Integer) null, null));

        LinkedList<String> list = new LinkedList<>(Arrays.asList("x", "y"));
        // clone must return a new object of the same type with equal contents; assertNotSame rules
        // out handing back the original list.
        LinkedList<String> copy = ValueUtils.clone(list);
        assertNotSame(list, copy);
        assertEquals(list, copy);
        TreeMap<String, Integer> map = new TreeMap<>();
        map.put("k", 1);
        // A TreeMap must come back as a TreeMap, not as some other Map implementation.
        assertEquals(TreeMap.class, ValueUtils.clone(map).getClass());
        // sorted copies keep their comparator
        TreeSet<String> reversed = new TreeSet<>(Collections.reverseOrder());
        reversed.addAll(Arrays.asList("a", "b"));
        // Under Collections.reverseOrder "b" precedes "a", so a copy built with natural ordering
        // would make first() return "a" and fail.
        assertEquals("b", ValueUtils.clone(reversed).first());
        TreeMap<String, Integer> reversedMap = new TreeMap<>(Collections.reverseOrder());
        reversedMap.put("a", 1);
        reversedMap.put("b", 2);
        // The same check for maps: firstKey is "b" only if the copy uses the reversed comparator.
        assertEquals("b", ValueUtils.clone(reversedMap).firstKey());

        // The value ends in a slash and a space; the expected "/tmp/home" shows the blank is
        // trimmed and the trailing separator dropped.
        System.setProperty("CUSTOM_PROJECT_HOME", "/tmp/home/ ");
        try {
            assertEquals("/tmp/home", ValueUtils.getHomePath());
        } finally {
            // Clearing in finally keeps a failed assertion from leaving the property set for other
            // tests in the same JVM.
            System.clearProperty("CUSTOM_PROJECT_HOME");
        }
    }

    @Test
    void listsFromPrimitiveArrays() {
        // Each primitive overload boxes its elements in order, and toStringList turns the int 4
        // into the text "4".
        assertEquals(Arrays.asList(1, 2), ValueUtils.toIntegerList(new int[] { 1, 2 }));
        assertEquals(Arrays.asList(3L), ValueUtils.toLongList(new long[] { 3L }));
        assertEquals(Arrays.asList(1.5d), ValueUtils.toDoubleList(new double[] { 1.5d }));
        assertEquals(Arrays.asList("4"), ValueUtils.toStringList(new int[] { 4 }));
    }

    @Test
    void datesGoToTextAndBack() {
        // GregorianCalendar months are zero-based, hence Calendar.MARCH. The date is built in the
        // JVM default time zone, so the round trip below only holds if ValueUtils formats and
        // parses in that same zone.
        Calendar calendar = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
        Date date = calendar.getTime();
        String text = ValueUtils.toString(date);
        // The pattern is year-month-day with 24-hour time and seconds. Date, Timestamp and
        // Calendar must all render this same text.
        assertEquals("2024-03-05 14:30:15", text);
        assertEquals(text, ValueUtils.toString(new Timestamp(date.getTime())));
        assertEquals(text, ValueUtils.toString(calendar));
        assertEquals(date, ValueUtils.toDate(text, null));
        // A date-only string parses as midnight of that day.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(), ValueUtils.toDate("2024-03-05", null));

        Date fallback = new Date(0);
        // assertSame, not assertEquals: for a wrong format, an out-of-range month and day, or
        // null, toDate must return the very fallback object passed in.
        assertSame(fallback, ValueUtils.toDate("05/03/2024", fallback));
        assertSame(fallback, ValueUtils.toDate("2024-13-45", fallback));
        assertSame(fallback, ValueUtils.toDate(null, fallback));
    }

    @Test
    void booleansFromWords() {
        // The Chinese word for yes counts as true, and " YES " shows both trimming and
        // case-insensitive matching.
        assertTrue(ValueUtils.toBoolean("是", null));
        assertTrue(ValueUtils.toBoolean(" YES ", null));
        assertFalse(ValueUtils.toBoolean("off", null));
        // Unknown words, including "1", give the fallback (here null) rather than false.
        assertNull(ValueUtils.toBoolean("maybe", null));
        assertNull(ValueUtils.toBoolean("1", null));
        // A blank string also yields the default, so true comes back.
        assertTrue(ValueUtils.toBoolean("  ", true));
    }
}
