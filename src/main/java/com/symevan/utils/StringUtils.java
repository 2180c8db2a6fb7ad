package com.symevan.utils;

/**
 * Hex text of byte arrays, in the form the reader's replies use: two lower-case digits a byte.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** {0x00, (byte) 0xa4} gives "00a4": two digits a byte, unsigned, no separators. */
    public static String convertBytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return hex.toString();
    }

    /**
     * "0A 1b" gives {0x0a, 0x1b}: white space is dropped and either case is read. Null gives null;
     * an odd count of digits or a character that is not a hex digit throws
     * IllegalArgumentException.
     */
    public static byte[] convertHexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd count of hex digits: " + hex);
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
