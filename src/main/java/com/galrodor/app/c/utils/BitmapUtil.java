/*
 * Computes a display size for a bitmap. Its dimensions are read back from a JPEG copy, and the
 * longer side is scaled down to at most 400. A shorter side under 150 is raised to 150, with the
 * other side capped at 400. A null or recycled bitmap yields null.
 */
package com.galrodor.app.c.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privonia.nativ.gmimchat.chat.dto.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static ImageSize getImageSize(Bitmap bitmap) {
        ImageSize imgSize = new ImageSize();
        if (bitmap != null && !bitmap.isRecycled()) {
            //将bitmap转为二进制，利用方法BitmapFactory.decodeByteArray获取图片的尺寸。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();// 取得图片的二进制数据
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //取得图片的尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding allocates no pixels and only fills outWidth and outHeight.
            options.inJustDecodeBounds = true;//只读图片尺寸
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            int imgWidth = options.outWidth;
            int imgHeight = options.outHeight;
            // A wide image is scaled by its width, any other by its height.
            if (imgWidth > imgHeight) {
                // Example: 800x200 scales to 400x100, and since the original height 200 is not
                // under 150 that size stands. 800x100 gives 400x50, then height 150 and width
                // 150*800/100=1200, capped to 400x150.
                if (imgWidth >= 400) {
                    imgSize.setWidth(400);
                    int height = 400 * imgHeight / imgWidth;
                    imgSize.setHeight(height);
                } else {
                    imgSize.setWidth(imgWidth);
                    imgSize.setHeight(imgHeight);
                }
                // This test uses the original height, not the scaled one: 1000x300 scales to
                // 400x120 and keeps that size.
                if (imgHeight < 150) {
                    int height = 150;
                    imgSize.setHeight(height);
                    int width = 150 * imgWidth / imgHeight;
                    if (width > 400) {
                        imgSize.setWidth(400);
                    } else {
                        imgSize.setWidth(width);
                    }
                }

            } else {
                // Square images take this branch: 100x100 becomes width 150 and height
                // 150*100/100=150.
                if (imgHeight >= 400) {
                    imgSize.setHeight(400);
                    int width = 400 * imgWidth / imgHeight;
                    imgSize.setWidth(width);
                } else {
                    imgSize.setHeight(imgHeight);
                    imgSize.setWidth(imgWidth);
                }
                if (imgWidth < 150) {
                    imgSize.setWidth(150);
                    int height = 150 * imgHeight / imgWidth;
                    if (height > 400) {
                        imgSize.setHeight(400);
                    } else {
                        imgSize.setHeight(height);
                    }
                }
            }

        } else {
            imgSize = null;
        }
        return imgSize;
    }
}
