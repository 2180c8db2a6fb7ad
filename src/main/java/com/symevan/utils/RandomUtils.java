package com.symevan.utils;

import java.security.SecureRandom;

/**
 * Random challenges for the reader.
 */
public final class RandomUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /** {@code length} random lower-case hex digits; 16 gives eight bytes, one triple-DES block. */
    public static String generateHexString(int length) {
        byte[] bytes = new byte[(length + 1) / 2];
        RANDOM.nextBytes(bytes);
        return StringUtils.convertBytesToHex(bytes).substring(0, length);
    }
}
