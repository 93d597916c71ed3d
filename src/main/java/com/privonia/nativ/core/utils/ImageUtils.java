/*
 * Writes a bitmap into the device gallery under Pictures and reports a code and a user-facing
 * message to the listener. Before Android Q it uses MediaStore's insertImage. From Q on it inserts
 * a MediaStore row with a relative path and streams a JPEG into it. The listener is called
 * synchronously on the calling thread in every path.
 */
package com.privonia.nativ.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures into the device's gallery (Pictures/).
 */
public class ImageUtils {

    public static final int SAVE_OK = 0;
    public static final int SAVE_FAILED = -1;

    public interface OnSaveListener {
        /** @param message a text for the user */
        void onResult(int code, String message);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, OnSaveListener listener) {
        ContentResolver resolver = context.getContentResolver();
        // RELATIVE_PATH exists only from Q, so older versions go through insertImage, which
        // returns null on failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean saved = MediaStore.Images.Media.insertImage(resolver, bitmap, fileName, null) != null;
            listener.onResult(saved ? SAVE_OK : SAVE_FAILED, saved ? "保存成功" : "保存失败");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("the gallery refused " + fileName);
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // compress returns false when it can't encode; quality 100 asks for the best JPEG
                // quality.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("cannot write " + fileName);
                }
            }
            listener.onResult(SAVE_OK, "保存成功");
        } catch (IOException | RuntimeException e) {
            // Both I/O and runtime errors land here. A row that was inserted but not fully written
            // is deleted, so no broken entry is left in the gallery.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            listener.onResult(SAVE_FAILED, "保存失败");
        }
    }
}
