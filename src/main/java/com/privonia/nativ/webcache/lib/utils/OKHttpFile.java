/*
 * Reads a response body straight out of an OkHttp disk cache directory. The URL's MD5 hex names
 * two files: key.0 holds the metadata and key.1 holds the body. If both exist, the metadata lines
 * are scanned for a gzip Content-Encoding, and the body stream is returned raw or wrapped in a
 * gzip decoder. Null comes back when the URL is empty, when either file is missing, or when any
 * step throws.
 */
package com.privonia.nativ.webcache.lib.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {

    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;
    public static InputStream getCacheFile(File dir, String url){
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        // Lowercase hex of the MD5 of the URL's UTF-8 bytes, the same form OkHttp uses to name
        // cache entries.
        String url_key = ByteString.encodeUtf8(url.toString()).md5().hex();
        File metaFile = new File(dir.getAbsolutePath(), url_key + "." + ENTRY_METADATA);
        File bodyFile = new File(dir.getAbsolutePath(), url_key + "." + ENTRY_BODY);
        if (metaFile.exists() && bodyFile.exists()) {
            boolean isZip = false;
            try {
                BufferedReader br = new BufferedReader(new FileReader(metaFile), 1024);
                String line = null;
                while ((line = br.readLine()) != null) {
                    // One line must hold both words, so a header line such as Content-Encoding:
                    // gzip turns on decoding; the scan stops at the first such line.
                    if (line.contains("Content-Encoding") && line.contains("gzip")) {
                        isZip = true;
                        break;
                    }
                }
                br.close();
                // This stream is returned directly, or wrapped for decompression in the gzip
                // branch.
                FileInputStream is = new FileInputStream(bodyFile);

                if(!isZip) {
                    return is;
                } else {
                    Source source = Okio.source(is);
                    GzipSource gzippedResponseBody = new GzipSource(source);
                    // The caller owns the returned stream and must close it; closing it closes the
                    // gzip source and the body file beneath it.
                    return Okio.buffer(gzippedResponseBody).inputStream();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;

    }

}
