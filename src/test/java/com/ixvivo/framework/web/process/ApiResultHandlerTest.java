/*
 * Calls two static helpers of ApiResultHandler directly: the package check and the default value
 * chosen for a method's return type.
 */
package com.ixvivo.framework.web.process;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.MethodParameter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiResultHandlerTest {

    @Test
    void belongOwnMatchesPackagesAndSubpackages() {
        List<String> packages = Arrays.asList("com.a", "org.b");
        // A package matches when it is one of the listed packages or lies below one, so org.b.c
        // falls under org.b; an empty list matches nothing.
        assertTrue(ApiResultHandler.belongOwn(packages, "org.b.c"));
        assertFalse(ApiResultHandler.belongOwn(packages, "net.a"));
        assertFalse(ApiResultHandler.belongOwn(Collections.emptyList(), "com.a"));
    }

    @Test
    void defaultValueIsEmptyOfTheReturnType() throws Exception {
        // Each default is empty of the declared return type: char[] gives an empty array, List,
        // Set and Map give empty collections, String gives an empty string, and a primitive int
        // gives int.class itself.
        assertArrayEquals(new char[0], (char[]) defaultOf(String.class, "toCharArray"));
        assertEquals(Collections.emptyList(), defaultOf(List.class, "subList", int.class, int.class));
        assertEquals(Collections.emptySet(), defaultOf(Map.class, "keySet"));
        assertEquals(Collections.emptyMap(), defaultOf(Collections.class, "emptyMap"));
        assertEquals("", defaultOf(Object.class, "toString"));
        assertEquals(int.class, defaultOf(Object.class, "hashCode"));
    }

    private static Object defaultOf(Class<?> owner, String name, Class<?>... types) throws Exception {
        // Index -1 makes the MethodParameter stand for the method's return type rather than an
        // argument.
        return ApiResultHandler.getDefaultValue(new MethodParameter(owner.getMethod(name, types), -1));
    }
}
