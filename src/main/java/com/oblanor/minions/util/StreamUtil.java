/*
 * Reads an input stream to its end into a byte array, 1 KB at a time.
 */
package com.oblanor.minions.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 操作数据流
 */
public class StreamUtil {

    /**
     * An empty stream gives an empty array, but a read failure or OutOfMemoryError gives null; the
     * input stream is never closed here, so the caller must close it.
     */
    public static byte[] readAll(InputStream inputStream) {
        byte[] data = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = -1;

            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

            out.close();
            data = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return data;
    }
}
