package com.symevan.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of the reader's answer to a challenge.
 */
public final class MessageDigestUtils {

    private MessageDigestUtils() {
    }

    /**
     * Decrypts hex data with a hex triple-DES key (ECB, no padding) and returns the clear bytes as
     * lower-case hex. A 16-byte key is the two-key form K1 K2, used as K1 K2 K1. A key or data
     * that is not hex, or of a length DES can't take, throws.
     */
    public static String decodeTripleDES(String dataHex, String keyHex) throws Exception {
        byte[] key = StringUtils.convertHexToBytes(keyHex);
        if (key.length == 16) {
            byte[] full = new byte[24];
            System.arraycopy(key, 0, full, 0, 16);
            System.arraycopy(key, 0, full, 16, 8);
            key = full;
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return StringUtils.convertBytesToHex(cipher.doFinal(StringUtils.convertHexToBytes(dataHex)));
    }
}
