/*
 * Keeps progress listeners for attachment uploads, keyed by the compressed file path and shared
 * through a lazily created singleton. Callers register a listener with addImageProgressListener;
 * the upload code fetches it by the same path and removes it when the transfer finishes.
 */
package com.cyroza.im.manager.attach;

import com.cyroza.im.model.listener.HttpListener;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    Map<String, HttpListener> imageProgressListenersMap;
    private static volatile ImageCache _imgUtil;

    public ImageCache() {
        imageProgressListenersMap = new HashMap<String, HttpListener>();
    }

    public static ImageCache getInstance() {
        if (_imgUtil == null) {
            synchronized (ImageCache.class) {
                if (_imgUtil == null) {
                    _imgUtil = new ImageCache();
                }
            }
        }
        return _imgUtil;
    }

    /**
     * A null listener is ignored, and a second listener registered for the same path replaces the
     * first.
     */
    public void addImageProgressListener(String compressFilePath, HttpListener httpListener) {
        if (httpListener != null) {
            imageProgressListenersMap.put(compressFilePath, httpListener);
        }
    }

    public HttpListener getImageProgressListener(String compressFilePath) {
        HttpListener httpListener = imageProgressListenersMap.get(compressFilePath);
        return httpListener;
    }

    public void removeImageProgressListener(String compressFilePath) {
        imageProgressListenersMap.remove(compressFilePath);
    }
}
