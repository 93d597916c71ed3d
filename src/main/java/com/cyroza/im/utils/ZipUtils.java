/*
 * Writes each listed file into zipFile as one entry named after the file, replacing any existing
 * archive.
 */
package com.cyroza.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive (error-log upload).
 */
public class ZipUtils {

    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        byte[] buffer = new byte[8192];
        // Closing the ZipOutputStream writes the archive's central directory. Try-with-resources
        // closes it even when a read fails, and the exception still propagates.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Entries use the bare file name, so two files with the same name from different
                // folders make putNextEntry throw ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
