/*
 * Checks that EumnUtil.parseEumn returns the LoginType constant with the given name, and that
 * matching is case-sensitive, so "json" throws.
 */
package com.welletor.common.utils.meta;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welletor.common.annotation.session.LoginType;

import org.junit.jupiter.api.Test;

class EumnUtilTest {

    @Test
    void parsesEnumByName() {
        assertSame(LoginType.JSON, EumnUtil.parseEumn(LoginType.class, "JSON"));
        assertThrows(IllegalArgumentException.class, () -> EumnUtil.parseEumn(LoginType.class, "json"));
    }
}
