/*
 * Persists strings as text files named fileName plus ".gome" inside a subdirectory of the app's
 * internal files directory, and can check or wipe those subdirectories. cacheFile is appended
 * straight onto the files path, so it needs a leading slash as the constants have. Writes replace
 * the whole file, reads return only its first line, and clearing removes a directory's contents
 * recursively, optionally the directory too. The methods taking a Context catch and print any
 * exception, so callers see null, false or no effect instead.
 */
package com.cyroza.ecmall.frame.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class DataCaheUtils {


    /**
     * Nested inside NETHISTORYS, so clearing NETHISTORYS also empties it; HOMEDATADIR37 is a
     * separate top-level directory.
     */
    public static final String HOMEDATADIR = "/netHistorys/homeHistory";
    public static final String NETHISTORYS = "/netHistorys";
    public static final String HOMEDATADIR37 = "/homeHistory";

    public static final String TAG = "DataCaheUtils";


    /**
     * Overwrites cacheFile/fileName.gome under the app files dir with data. Failures are only
     * printed; the file writer is always closed.
     */
    public static void addDataCahe(Context context, String cacheFile, String fileName, String data) {
        try {
            String PATH = context.getFilesDir().getPath();
            File parent = new File(PATH + cacheFile);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            File file = new File(parent, fileName + ".gome");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file, false);
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
            } finally {
                fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns only the first line of the file, so cached text containing line breaks is cut. Null
     * when missing or on any error; the reader is always closed.
     */
    public static String readDataCahe(Context context, String cacheFile, String fileName) {


        try {
            String PATH = context.getFilesDir().getPath();
            File parent = new File(PATH + cacheFile);
            // Reading also creates the directory when missing, then returns null because the file
            // cannot exist yet.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            File file = new File(parent, fileName + ".gome");
            if (!file.exists()) {
                return null;
            }
            FileReader fileReader = new FileReader(file);
            try {
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                return bufferedReader.readLine();
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean hasCacheByDir(Context context, String cacheFile) {


        try {
            String PATH = context.getFilesDir().getPath();
            File parent = new File(PATH + cacheFile);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // Any entry counts, including an empty subdirectory, so NETHISTORYS reports a cache
            // whenever homeHistory exists under it.
            File[] dirs = parent.listFiles();
            if (dirs != null && dirs.length > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearAllHistory(Context context) {
        // homeHistory is emptied and removed, while netHistorys is emptied, nested homeHistory
        // included, but the folder itself is kept.
        clearHistoryByDir(context, HOMEDATADIR37, true);
        clearHistoryByDir(context, NETHISTORYS, false);
    }

    public static void clearHistoryByDir(Context context, String cacheFile, boolean deleteDir) {


        try {

            String PATH = context.getFilesDir().getPath();
            File parent = new File(PATH + cacheFile);


            if (parent.exists()) {
                deleteDir(parent);
                if (deleteDir) {
                    parent.delete();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDir(File dir) {
        // A path that is not a directory is left alone, and dir itself is never deleted here;
        // delete results are ignored.
        if (dir.isDirectory()) {
            String[] files = dir.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = new File(dir, files[i]);
                    if (file.isDirectory()) {
                        // Children go first because File.delete fails on a non-empty directory.
                        deleteDir(file);
                        file.delete();
                    } else {
                        file.delete();
                    }
                }
            }

        }
    }


}
