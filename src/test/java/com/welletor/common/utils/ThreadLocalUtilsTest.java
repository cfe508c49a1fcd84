/*
 * Checks that clearAll empties only ThreadLocals that were created through ThreadLocalUtils or
 * added to it. It also checks that destroy clears one ThreadLocal and keeps later clearAll calls
 * from touching it.
 */
package com.welletor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ThreadLocalUtilsTest {

    @Test
    void clearAllClearsRegisteredValues() {
        ThreadLocal<String> created = ThreadLocalUtils.newInstance();
        ThreadLocal<String> added = ThreadLocalUtils.add(new ThreadLocal<String>());
        // Never registered, so clearAll leaves its value c in place.
        ThreadLocal<String> other = new ThreadLocal<>();
        created.set("a");
        added.set("b");
        other.set("c");

        ThreadLocalUtils.clearAll();
        assertNull(created.get());
        assertNull(added.get());
        assertEquals("c", other.get());

        // destroyed, so a later clearAll leaves it alone
        created.set("d");
        ThreadLocalUtils.destroy(created);
        assertNull(created.get());
        created.set("e");
        ThreadLocalUtils.clearAll();
        assertEquals("e", created.get());
    }
}
