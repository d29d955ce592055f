/*
 * Converts byte arrays to and from standard Base64 text with java.util.Base64; decoding malformed
 * text throws IllegalArgumentException.
 */
package rus.sketchpad.helpers;

import java.util.Base64;

/**
 * Кодирование двоичных данных в Base64 и обратно.
 */
public final class Base64Helper {

    private Base64Helper() {
    }

    public static String byteArrayToBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] base64ToByteArray(String s) {
        return Base64.getDecoder().decode(s);
    }
}
