package com.cyroza.ecmall.frame.app;

/**
 * Build switches of the frame layer, and the one setting for the backend addresses.
 */
public class GFrameApp {

    public static boolean isDebug;
    public static boolean isPrd;
    public static boolean isCms;
    public static boolean isAppSupportedHttps;

    /**
     * The address setting: system property {@code backend} ("host:port"). Unset, a backend address
     * named in the code stays as it is; set, its scheme, host and port give way to that http server,
     * and the path stays.
     */
    public static String backend(String url) {
        String backend = System.getProperty("backend");
        if (backend == null || backend.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", "http://" + backend);
    }
}
