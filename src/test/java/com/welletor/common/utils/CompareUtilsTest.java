/*
 * Pins CompareUtils' numeric comparison across types, its loose equality, its null-aware compare
 * and its zero test, including null ordering and signed zero.
 */
package com.welletor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class CompareUtilsTest {

    @Test
    void comparesAcrossNumberTypes() {
        assertEquals(0, CompareUtils.compareNumber(1, 1L));
        assertEquals(0, CompareUtils.compareNumber(2L, 2.0d));
        // Scale is ignored: 2.50 and 2.5 compare equal.
        assertEquals(0, CompareUtils.compareNumber(new BigDecimal("2.50"), 2.5d));
        assertEquals(-1, CompareUtils.compareNumber(2.4d, new BigDecimal("2.5")));
        assertEquals(1, CompareUtils.compareNumber(3, 2L));
        // Positive and negative zero compare equal across float and double.
        assertEquals(0, CompareUtils.compareNumber(0.0f, -0.0d));
        // Null sorts before any number.
        assertEquals(-1, CompareUtils.compareNumber(null, 1));
        assertEquals(1, CompareUtils.compareNumber(1, null));

        assertTrue(CompareUtils.equals(1, 1.0d));
        // A String and a StringBuilder with the same characters count as equal.
        assertTrue(CompareUtils.equals("ab", new StringBuilder("ab")));
        // Arrays with different component types are unequal even when their contents match.
        assertFalse(CompareUtils.equals(new int[] { 1 }, new Integer[] { 1 }));
        assertTrue(CompareUtils.equals(new int[] { 1 }, new int[] { 1 }));
    }

    @Test
    void nullAwareCompareAndZero() {
        assertEquals(-1, CompareUtils.compare(null, 5));
        // Passing false as the third argument moves null after the value.
        assertEquals(1, CompareUtils.compare(null, 5, false));
        assertTrue(CompareUtils.compare("b", "a") > 0);

        // Null counts as zero.
        assertTrue(CompareUtils.isZero(null));
        assertTrue(CompareUtils.isZero(new BigDecimal("0.00")));
        assertTrue(CompareUtils.isZero(-0.0d));
        assertTrue(CompareUtils.isZero(BigInteger.ZERO));
        assertFalse(CompareUtils.isZero(0.5f));
    }
}
