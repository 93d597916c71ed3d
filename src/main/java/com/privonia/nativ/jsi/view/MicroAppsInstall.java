/*
 * Keeps downloaded web bundles on disk, one directory per micro app holding numbered version
 * directories, and answers which version and which page file to load. Downloads run one at a time
 * on a single background thread. Each zip is held in memory and its manifest is read. A newer
 * version is unpacked into a temporary directory, which is renamed into place before the micro
 * app's other entries are removed. Errors end a download with a log entry.
 */
package com.privonia.nativ.jsi.view;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.frame.app.GFrameApp;
import com.privonia.nativ.core.XEngineApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Installed micro apps: each is a web bundle under {@code files/microapps/<microappId>/<version>/}.
 * A downloaded zip names its micro app and version in its {@code manifest.json}
 * ({@code {"microappId": "...", "version": n}}); a version above the highest installed one replaces
 * the older ones, any other is dropped.
 */
public class MicroAppsInstall {

    private static final String TAG = "MicroAppsInstall";
    private static final MicroAppsInstall INSTANCE = new MicroAppsInstall();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    public static MicroAppsInstall sharedInstance() {
        return INSTANCE;
    }

    private File root() {
        return new File(XEngineApplication.getApplication().getFilesDir(), "microapps");
    }

    /** The highest installed version of the micro app, -1 when none is installed. */
    public int getHighestVersionOfMicroApp(String microappId) {
        int highest = -1;
        File[] versions = TextUtils.isEmpty(microappId) ? null : new File(root(), microappId).listFiles();
        if (versions != null) {
            for (File version : versions) {
                // Only names made of digits count, so a leftover "3.partial" directory or any
                // other file is ignored. For example, directories "2", "10" and "tmp" give 10.
                if (version.isDirectory() && version.getName().matches("\\d+")) {
                    highest = Math.max(highest, Integer.parseInt(version.getName()));
                }
            }
        }
        return highest;
    }

    /** The file of a page of the highest installed version ({@code index.html} for no path), or null. */
    public String getMicroAppPage(String microappId, String pathname) {
        int version = getHighestVersionOfMicroApp(microappId);
        if (version < 0) {
            return null;
        }
        // Leading slashes are stripped so the page resolves relative to the version directory:
        // "/a/b.html" becomes "a/b.html". Whether the file exists is not checked.
        String page = TextUtils.isEmpty(pathname) || "/".equals(pathname) ? "index.html" : pathname.replaceFirst("^/+", "");
        return new File(new File(new File(root(), microappId), String.valueOf(version)), page).getPath();
    }

    /** Downloads the zip in the background and installs it. */
    public void downloadMicroApp(String url) {
        executor.execute(() -> {
            try (Response response = client.newCall(new Request.Builder().url(GFrameApp.backend(url)).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e(TAG, "download " + url + ": " + response.code());
                    return;
                }
                // Install errors, such as a missing manifest or a refused id, are caught below and
                // logged like download failures.
                install(response.body().bytes());
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "download " + url, e);
            }
        });
    }

    private void install(byte[] zip) throws IOException {
        JSONObject manifest = JSON.parseObject(new String(read(zip, "manifest.json"), StandardCharsets.UTF_8));
        String microappId = manifest.getString("microappId");
        // A manifest without a version reads as 0, which is installed only when no version exists
        // yet (the highest is then -1).
        int version = manifest.getIntValue("version");
        // The id becomes a directory name, so an id that is empty, holds a slash or starts with a
        // dot is refused.
        if (TextUtils.isEmpty(microappId) || microappId.contains("/") || microappId.startsWith(".")) {
            throw new IOException("bad micro app id " + microappId);
        }
        // The version check and the replacement happen under one lock, so two installs of a micro
        // app cannot interleave.
        synchronized (this) {
            int installed = getHighestVersionOfMicroApp(microappId);
            if (version <= installed) {
                Log.i(TAG, microappId + " " + version + " not above installed " + installed);
                return;
            }
            File appDir = new File(root(), microappId);
            File target = new File(appDir, String.valueOf(version));
            File partial = new File(appDir, version + ".partial");
            delete(partial);
            unzip(zip, partial);
            // The version directory appears only through this rename, so
            // getHighestVersionOfMicroApp never counts a half-unpacked version. On failure the
            // partial directory stays until the next attempt clears it.
            if (!partial.renameTo(target)) {
                throw new IOException("cannot install " + target);
            }
            // Every other entry of the micro app's directory, older versions and stray files
            // alike, is deleted once the new version is in place.
            File[] others = appDir.listFiles();
            for (File other : others == null ? new File[0] : others) {
                if (!other.equals(target)) {
                    delete(other);
                }
            }
        }
    }

    private static byte[] read(byte[] zip, String name) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Returns the first entry whose name is exactly the one asked for, so the manifest
            // must sit at the zip's root.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals(name)) {
                    return readAll(in);
                }
            }
        }
        throw new IOException("no " + name + " in the micro app zip");
    }

    private static void unzip(byte[] zip, File dir) throws IOException {
        // The trailing separator makes the prefix check accept only paths inside dir, not a
        // sibling whose name merely starts with the same text.
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("entry outside the micro app: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are made for each file, since a zip need not list directory
                // entries before the files inside them.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(readAll(in));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // At the end of the current zip entry, read returns -1, so this collects just that entry's
        // bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Deletes depth first, because a directory must be empty before it can be deleted. A failed
     * delete is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
