/*
 * Checks JSON round trips through JSONUtils. The cases cover omitting empty values on output,
 * reading a bean back, typed lists and maps built from element classes, JSONP wrapping, and
 * UncheckedIOException on malformed input.
 */
package com.welletor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JSONUtilsTest {

    public static class Bean {
        private String name;
        private String note;
        private List<String> tags;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    private static Bean bean(String name) {
        Bean bean = new Bean();
        bean.setName(name);
        return bean;
    }

    @Test
    void writesWithoutEmptyFieldsAndReadsBack() {
        Bean bean = bean("a");
        bean.setNote("");
        // The empty note and the null tags are both left out.
        assertEquals("{\"name\":\"a\"}", JSONUtils.toJson(bean));

        bean.setTags(Arrays.asList("x"));
        Bean back = JSONUtils.fromJson(JSONUtils.toJson(bean), Bean.class);
        assertEquals(Arrays.asList("x"), back.getTags());

        // The element class makes the list hold Bean objects; a bare List.class would not tell the
        // reader what each element is.
        List<Bean> list = JSONUtils.fromJson(JSONUtils.toJson(Arrays.asList(bean("a"), bean("b"))), List.class, Bean.class);
        assertEquals("b", list.get(1).getName());
        // The key class comes first, then the value class.
        Map<String, Bean> map = JSONUtils.fromJson("{\"k\":{\"name\":\"c\"}}", Map.class, String.class, Bean.class);
        assertEquals("c", map.get("k").getName());

        assertEquals("cb({\"name\":\"a\"})", JSONUtils.toJsonP("cb", bean("a")));
    }

    @Test
    void badJsonThrows() {
        // A truncated object and a truncated array both fail as unchecked exceptions, not checked
        // ones.
        assertThrows(UncheckedIOException.class, () -> JSONUtils.fromJson("{name:", Bean.class));
        assertThrows(UncheckedIOException.class, () -> JSONUtils.fromJson("[1,", List.class, Bean.class));
    }
}
