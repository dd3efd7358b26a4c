/*
 * Produces a random UUID as an upper-case 36-character string.
 */
package com.melbezo.su.smartcalendar.util;

import java.util.UUID;

/**
 * 生成UUID
 */

public class UUIDGenerator {
    public static String generate36UUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}
