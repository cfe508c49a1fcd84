/*
 * Checks PlaceholderUtils substitution of ${...} markers from a map, from system properties, and
 * from defaults written after a colon. With several maps, the first that holds a key wins. An
 * unresolved marker throws in strict mode and is left in place in lenient mode.
 */
package com.welletor.common.utils.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaceholderUtilsTest {

    @Test
    void resolvesFromMapPropertiesAndDefaults() {
        Date date = new GregorianCalendar(2024, 0, 2).getTime();
        Map<String, Object> values = Collections.singletonMap("day", date);
        // A Date value is rendered as year-month-day with time, so midnight shows as 00:00:00.
        assertEquals("on 2024-01-02 00:00:00", PlaceholderUtils.resolvePlaceholders("on ${day}", values));

        System.setProperty("placeholder.test.host", "example.org");
        try {
            assertEquals("http://example.org:8080",
                    PlaceholderUtils.resolvePlaceholders("http://${placeholder.test.host}:${placeholder.test.port:8080}"));
        } finally {
            System.clearProperty("placeholder.test.host");
        }

        Map<String, String> first = Collections.singletonMap("a", "1");
        Map<String, String> second = Collections.singletonMap("a", "2");
        // Both maps define "a"; the result "1" shows the earlier map takes precedence.
        assertEquals("1", PlaceholderUtils.resolvePlaceholders("${a}", false,
                PlaceholderUtils.newMapPlaceholderResolver(first, second)));
    }

    @Test
    void strictThrowsAndLenientKeeps() {
        assertThrows(IllegalArgumentException.class,
                () -> PlaceholderUtils.resolvePlaceholders("${placeholder.test.none}"));
        // The true flag ignores unresolved markers and keeps the text exactly as given.
        assertEquals("x ${placeholder.test.none}",
                PlaceholderUtils.resolvePlaceholders("x ${placeholder.test.none}", true));
    }
}
