package com.oblanor.minions.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An utility class for BASE64 encoding and decoding.
 */
public class Base64Coder {

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Returns the 6-bit nibble representation of the specified Base64 character, as an integer.
     */
    private static int sextetValue(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 26 + 26;
        }

        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                // '=' padding contributes zero bits; decodeTo stops before writing the bytes it
                // would fill.
                return 0;
            default:
                // Any other character, URL-safe '-' and '_' included, aborts decoding with a
                // RuntimeException.
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    /**
     * Decodes the given Base64 string, returning the decoded byte array.
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            // write to ByteArrayOutputStream: no error occurs.
            throw new RuntimeException();
        }

        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException exc) {
            System.err.println("Error while decoding BASE64: " + exc.toString());
        }

        return decodedBytes;
    }

    /**
     * Decodes the given Base64 string into the given OutputStream.
     */
    private static void decodeTo(String s, OutputStream os) throws IOException {
        int length = s.length();
        // Consumes four characters per group; the index advances only after a complete group.
        for (int index = 0; index < length; ) {
            // Ignore whitespace and control characters
            while (index < length && s.charAt(index) <= ' ') {
                index++;
            }
            // Trailing whitespace ends decoding without error.
            if (index == length) {
                break;
            }

            // retrieve 4 base64 characters.
            int sextet0 = sextetValue(s.charAt(index + 0));
            // Whitespace is skipped only between groups; a group cut short by the end of input
            // throws StringIndexOutOfBoundsException.
            int sextet1 = sextetValue(s.charAt(index + 1));
            int sextet2 = sextetValue(s.charAt(index + 2));
            int sextet3 = sextetValue(s.charAt(index + 3));

            // merge them into 24 bits.
            int bits = (sextet0 << 18) + (sextet1 << 12) + (sextet2 << 6) + (sextet3);
            // Example: "TWFu" gives sextets 19, 22, 5, 46, so bits is 0x4D616E and the bytes are
            // 0x4D, 0x61, 0x6E.
            os.write((bits >> 16) & 0xff);
            // '=' in the third position means one byte in this group; decoding stops, so anything
            // after the padding is ignored.
            if (s.charAt(index + 2) == '=') {
                break;
            }

            os.write((bits >> 8) & 0xff);
            // '=' in the fourth position means two bytes in this group.
            if (s.charAt(index + 3) == '=') {
                break;
            }

            os.write(bits & 0xff);
            index += 4;
        }
    }

    /**
     * Returns the image bitmap.
     */
    public static Bitmap toBitmap(byte[] data) {
        // Empty input returns null; decodeByteArray also returns null for bytes it cannot decode.
        if (data.length != 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return null;
    }
}
