/*
 * Static helpers for local files named by path strings: they read extensions and names from paths,
 * test whether a file exists, delete files or whole directory trees, check a file's leading and
 * trailing bytes for the GIF markers, and copy one file to another with an overwrite switch. The
 * methods keep no shared state and each one works on the paths it is given. The extension helpers
 * also back isGifFileByFileType and the image code that names and filters files. Failures mostly
 * come back as return values (false, "", 0) rather than as exceptions.
 */
package com.cyroza.im.manager.mutils.image;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Decides by extension only, so a GIF saved as "a.png" gives false, and "a.GIF" gives true
     * because getFilePostfixString lowercases the extension.
     */
    public static boolean isGifFileByFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String filePostFixString = getFilePostfixString(filePath);
        return "gif".equals(filePostFixString);
    }

    /**
     * 通过文件头"GIF8"和结尾字节0x3B判断文件是否为gif
     */
    public static boolean isGifFileByFile(String filePath) {
        int type = 0;
        FileInputStream is = null;
        // Holds the first four bytes and the last byte; any slot that is never read stays 0, so a
        // missing or unreadable file falls through to false below.
        int[] fileFlag = new int[5];

        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
            fileFlag[0] = is.read();
            fileFlag[1] = is.read();
            fileFlag[2] = is.read();
            fileFlag[3] = is.read();
            // Uses available() as the count of bytes left after the header and skips to the final
            // one, so the fifth slot receives the file's last byte.
            is.skip((long) (is.available() - 1));
            fileFlag[4] = is.read();
        } catch (Exception readException) {
            readException.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }

        // 71, 73, 70 and 56 are the ASCII codes of 'G', 'I', 'F' and '8', and 59 is 0x3B; all five
        // bytes must match for true.
        if (fileFlag[0] == 71 && fileFlag[1] == 73 && fileFlag[2] == 70 && fileFlag[3] == 56 && fileFlag[4] == 59) {
            type = 1;
        }

        return type != 0;
    }

    /**
     * Returns true when there is nothing to delete (an empty path or no such file); for a
     * directory the children are removed depth-first, and the result is that of deleting the
     * directory itself.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() can return null, for example when the directory cannot be read; in
            // that case nothing is deleted and false is returned.
            if (files == null) {
                return false;
            }
            // Results for individual children are not checked; any child left behind makes the
            // final file.delete() fail, so false is returned.
            for (File file1 : files) {
                if (file1.isFile()) {
                    file1.delete();
                } else if (file1.isDirectory()) {
                    deleteFile(file1.getAbsolutePath());
                }
            }
            return file.delete();
        } else {
            return false;
        }
    }

    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 从路径中截取文件名称部分并返回,filePath为空时原样返回
     *
     * @param filePath 文件路径
     * @return 文件路径中的文件名称部分
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // Splits on the platform separator: "a/b/c.png" gives "c.png", and a path with no
        // separator comes back unchanged.
        int index = filePath.lastIndexOf(File.separator);
        if (index != -1) {
            filePath = filePath.substring(index + 1);
        }
        return filePath;
    }

    /**
     * Falls back only when the extension is empty: "photo" or "photo." give defaultPostfix, while
     * "photo.PNG" gives "png".
     */
    public static String getFilePostfixString(String fileName, String defaultPostfix) {
        String result = getFilePostfixString(fileName);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return defaultPostfix;
        }
    }

    public static String getFilePostfixString(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (!fileName.contains(".")) {
            return "";
        }
        // Takes the text after the last dot, so "a.tar.gz" yields "gz"; the result is lowercased
        // so callers can compare it against lowercase literals.
        int dotIndex = fileName.lastIndexOf(".");
        String postfix = fileName.substring(dotIndex + 1);
        postfix = postfix.toLowerCase();
        return postfix;
    }

    /**
     * copy命名文件到指定路径
     * @param oldPath 源文件路径
     * @param newPath 目标文件路径
     * @param forcedCopy 是否强制覆盖
     * 0代表目标文件原本不存在，或拷贝出错
     * 1代表文件存在并且已经覆盖了
     * 2代表文件存在并且没有强制覆盖
     */
    public static int copyFile(String oldPath, String newPath, boolean forcedCopy) throws IOException {
        // Any exception or error inside the try, including the RuntimeExceptions thrown for failed
        // preconditions, lands in the catch below and yields 0.
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        int result = 0;
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            if (oldFile.exists() && oldFile.isFile()) {
                if (!oldFile.canRead()) {
                    throw new RuntimeException("源文件不能读！");
                }

                if (newFile.exists()) {
                    if (!newFile.isFile()) {
                        throw new RuntimeException("目标是目录不是文件！");
                    }
                    // With forcedCopy the old target is deleted first and result becomes 1;
                    // without it, 2 is returned before any stream is opened, so the finally block
                    // has nothing to close.
                    if (forcedCopy) {
                        newFile.delete();
                        result = 1;
                    } else {
                        return 2;
                    }
                }

                // For a bare file name getParent() returns null and new File(null) throws
                // NullPointerException, which the catch turns into 0.
                File parent = new File(newFile.getParent());
                if (!parent.exists()) {
                    throw new RuntimeException("目标路径不存在！");
                }

                if (!parent.canWrite()) {
                    throw new RuntimeException("目标路径不可写！");
                }

                inStream = new FileInputStream(oldFile);
                fs = new FileOutputStream(newFile);
                // Copies in 1024-byte chunks and writes only the bytes actually read, so the last
                // partial chunk is not padded.
                byte[] buffer = new byte[1024];

                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, length);
                }
            } else {
                throw new RuntimeException("源文件不存在！");
            }
        } catch (Throwable ignore) {
            // 出错时不向外抛出，返回0
            result = 0;
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input still
            // lets the output be closed and flushed to disk.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignore) {
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
