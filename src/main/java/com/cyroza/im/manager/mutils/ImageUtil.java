/*
 * Builds per-user and download folders under the app's external storage folder and creates them on
 * demand. It also copies a video into the app's own folder on a background thread and writes a PNG
 * thumbnail from its first frame. Every folder helper goes through FileUtil.getAppDataDir, so none
 * of them yields a folder while external storage is unmounted. The video copy reports its outcome
 * only through the callback, from the executor's thread.
 */
package com.cyroza.im.manager.mutils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.model.listener.ICopyVideoInThreadCallback;
import com.cyroza.im.thread.XExecutorFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * Returns <root>/<current IM uid>/.<filebox>, and the leading dot makes the folder hidden. The
     * uid comes from PreferenceCache, so uid 42 and filebox "img" give <root>/42/.img. The result
     * is null when storage is unmounted or any step throws.
     */
    public static File getCacheFileBox(String filebox) {
        try {
            String appDataDir = FileUtil.getAppDataDir();
            if (appDataDir != null) {
                File folder = new File(appDataDir, String.valueOf(PreferenceCache.getInstance().getImUid()) + File.separator + "." + filebox);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                return folder;
            }
        } catch (Exception e) {
            Logger.e(" exception e: ",e);
        }
        return null;
    }

    /**
     * Only builds the string path to the folder that getDownLoadFileBox creates, with a trailing
     * separator. Nothing is created or checked on disk.
     */
    public static String getFileBoxPath() {
        return FileUtil.getAppDataDir() + File.separator + "GoMeDownLoad" + File.separator;
    }

    /**
     * Creates the download folder directly under the storage root when it is missing. The returned
     * File is the same whether the folder already existed or was just created.
     */
    public static File getDownLoadFileBox() {
        try {
            String appDataDir = FileUtil.getAppDataDir();
            if (appDataDir != null) {
                File folder = new File(appDataDir, "GoMeDownLoad");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                return folder;
            }
        } catch (Exception e) {
            Logger.e(" exception e: ",e);
        }
        return null;
    }

    /**
     * Uses the same layout as the one-argument overload but is keyed by the given user code
     * instead of the cached uid, so a caller can address another account's folder. It also logs
     * the folder path at debug level.
     */
    public static File getCacheFileBox(String filebox, long serviceUserCode) {
        try {
            String appDataDir = FileUtil.getAppDataDir();
            if (appDataDir != null) {
                File folder = new File(appDataDir, serviceUserCode + File.separator + "." + filebox);
                Logger.d("createCacheFileBox folder:" + folder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                return folder;
            }
        } catch (Exception e) {
            Logger.e(" exception e: ",e);
        }
        return null;
    }

    /**
     * 拷贝视频信息到自己的文件夹中
     * 
     * @param localVideoPath
     * @param videoAttachId
     * @param videoPath
     * @param videoThumbPath
     */
    public static void copyVideoInThread(final String localVideoPath, final String videoAttachId, final String videoPath, final String videoThumbPath, final ICopyVideoInThreadCallback callback) {

        // All work runs on the cache executor, so the method returns at once and the callback is
        // invoked on that background thread.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int byteread = 0; // 读取的字节数
                    InputStream in = null;
                    OutputStream out = null;

                    File file = new File(localVideoPath);
                    // The copy is skipped when the source is missing, and the thumbnail step below
                    // then reads whatever already sits at videoPath.
                    if (file.exists()) {
                        in = new FileInputStream(localVideoPath);
                        try {
                            out = new FileOutputStream(videoPath);
                            byte[] buffer = new byte[1444];

                            // read returns -1 at end of stream. Only the byteread bytes of each
                            // 1444-byte chunk are written, so a short final chunk adds no leftover
                            // bytes from the previous read.
                            while ((byteread = in.read(buffer)) != -1) {
                                out.write(buffer, 0, byteread);
                            }
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (Exception e) {
                                Logger.e(" exception e: ",e);
                            }
                            try {
                                in.close();
                            } catch (Exception e1) {
                                Logger.e(" exception e: ",e1);
                            }
                        }

                    }

                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        // The frame is read from the copy at videoPath, not from the source. With
                        // time 0, OPTION_CLOSEST_SYNC picks the sync frame nearest the start. The
                        // finally block releases the retriever even when setDataSource throws.
                        media.setDataSource(videoPath);
                        bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } finally {
                        media.release();
                    }
                    file = new File(videoThumbPath);
                    try {
                        // createNewFile returns false when the file already exists. The
                        // FileOutputStream opened below truncates the file either way.
                        file.createNewFile();
                    } catch (IOException e) {
                        Logger.e(" exception e: ",e);
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(videoThumbPath);
                    } catch (FileNotFoundException e) {
                        Logger.e(" exception e: ",e);
                    }
                    (bitmap).compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Logger.e(" exception e: ",e);
                    }

                    // On success the callback receives the source path, not videoPath, together
                    // with the thumbnail path and the attach id.
                    callback.copy_success(localVideoPath,videoThumbPath,videoAttachId);
                } catch (Exception e) {
                    // Any exception that escapes the steps above, including one from frame
                    // extraction, ends in copy_failed. Files written so far are not removed.
                    callback.copy_failed();
                    Logger.e(" exception e: ",e);
                }

            }
        });
    }
}
