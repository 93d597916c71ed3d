/*
 * Builder fills a new instance, and build stores it as the shared instance that getInstance
 * returns. Until build runs, getInstance returns null, and each later build replaces the stored
 * instance. All settings are public mutable fields.
 */
package com.cyroza.ecmall.login.auth;

import android.content.Context;

/**
 * Settings of the login by another installed app of the same account system.
 */
public class AuthLoginManager {
    private static AuthLoginManager instance;
    public Context context;
    public boolean debug;
    public String loginAppid;
    public String urlScheme;
    public String rsaPublicKeyPath;
    public GomeAuthListener gomeAuthListener;

    public static AuthLoginManager getInstance() {
        return instance;
    }

    /**
     * AuthLoginUtils.startGomeAuthLogin calls one of these when the authorising app is missing or
     * cannot handle the authorisation link.
     */
    public interface GomeAuthListener {
        void gomeAppNotInstalled(Context context);

        void authLoginNotSupported(Context context);
    }

    public static class Builder {
        private final AuthLoginManager manager = new AuthLoginManager();

        public Builder(Context context) {
            manager.context = context;
        }

        public Builder debug(boolean debug) {
            manager.debug = debug;
            return this;
        }

        public Builder loginAppid(String appId) {
            manager.loginAppid = appId;
            return this;
        }

        public Builder urlScheme(String urlScheme) {
            manager.urlScheme = urlScheme;
            return this;
        }

        public Builder rsaPublicKeyPath(String path) {
            manager.rsaPublicKeyPath = path;
            return this;
        }

        public Builder gomeAuthListener(GomeAuthListener listener) {
            manager.gomeAuthListener = listener;
            return this;
        }

        public AuthLoginManager build() {
            instance = manager;
            return manager;
        }
    }
}
