/*
 * Static helpers to serialize objects to files and to download an image as a share thumbnail.
 * Errors are caught inside each method: saveObject only logs them, while loadObject and
 * fetchBitmap return null.
 */
package com.oblanor.minions.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载和对象的文件读写
 */
public class BitmapUtils {

    /**
     * 分享缩略图的最长边（像素），缩放后的图片压缩后远小于微信缩略图32KB的限制
     */
    public static final int THUMB_SIZE = 150;

    /**
     * 把对象序列化保存到文件
     */
    public static void saveObject(String path, Object obj) {
        // try-with-resources closes the stream even when writing fails; a failure is only logged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件读取序列化的对象，文件不存在或无法读取时返回null
     */
    public static Object loadObject(String path) {
        // Any failure, including a missing file or a changed class, returns null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 下载并解码图片，缩小为分享用的缩略图（最长边THUMB_SIZE），失败时返回null。调用方都传thumbnail为true。
     */
    public static Bitmap fetchBitmap(String url, boolean thumbnail, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Example: 600x400 gives scale 150/600 = 0.25 and a 150x100 thumbnail; 100x80 gives
            // 1.5, so the image is returned unscaled.
            float scale = (float) THUMB_SIZE / Math.max(width, height);
            if (scale >= 1) {
                return bitmap;
            }
            // Math.max(1, …) keeps each side at least one pixel; a 3000x2 image scales to 150x1
            // instead of a zero height.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled.
            if (thumb != bitmap) {
                bitmap.recycle();
            }
            return thumb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
