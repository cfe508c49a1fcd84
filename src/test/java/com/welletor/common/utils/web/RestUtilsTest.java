/*
 * Checks the RestResult objects built by RestUtils: success with and without data, the not-found
 * result of successWhenNotNull, errors from a BusinessException or a message, and the JSON form.
 * isSuccess must also answer false for null.
 */
package com.welletor.common.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welletor.common.exception.BusinessException;
import com.welletor.common.json.RestResult;
import com.welletor.common.utils.JSONUtils;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class RestUtilsTest {

    @Test
    void buildsResults() {
        RestResult success = RestUtils.success("data");
        assertTrue(RestUtils.isSuccess(success));
        assertEquals("data", success.getData());
        assertNull(RestUtils.success().getData());

        // A null value gives a failure carrying the not-found message, yet an empty list still
        // counts as success.
        RestResult notFound = RestUtils.successWhenNotNull(null);
        assertFalse(RestUtils.isSuccess(notFound));
        assertEquals("找不到数据", notFound.getMessage());
        assertTrue(RestUtils.isSuccess(RestUtils.successWhenNotNull(Collections.emptyList())));

        RestResult error = RestUtils.error(new BusinessException("库存不足"));
        assertFalse(RestUtils.isSuccess(error));
        assertEquals("库存不足", error.getMessage());
        assertFalse(RestUtils.isSuccess(RestUtils.successIf(false)));
        assertFalse(RestUtils.isSuccess(null));

        // The JSON field order is result, message, data, and a failure is marked by the text
        // FAILURE.
        assertEquals("{\"result\":\"FAILURE\",\"message\":\"m\",\"data\":[1]}",
                JSONUtils.toJson(RestUtils.error("m", Collections.singletonList(1))));
    }
}
