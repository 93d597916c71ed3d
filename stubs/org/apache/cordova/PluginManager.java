/*
 * Stand-in for Apache Cordova's PluginManager (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap): creates the plugin of a service on its first call, from the
 * <feature> entries of hybrid_plugin_config, and routes a page's cordova.exec to its execute.
 */
package org.apache.cordova;

import android.content.res.Configuration;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final Map<String, PluginEntry> entries = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final CordovaInterface ctx;
    private final CordovaWebView app;

    public PluginManager(CordovaWebView app, CordovaInterface ctx, Collection<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
    }

    /**
     * Drops the plugins of the previous page; each is created again on its next call.
     */
    public void init() {
        onDestroy();
        synchronized (plugins) {
            plugins.clear();
        }
    }

    /**
     * @return the plugin of the service, or null when no <feature> names it or it can't be created
     */
    public CordovaPlugin getPlugin(String service) {
        synchronized (plugins) {
            CordovaPlugin plugin = plugins.get(service);
            if (plugin == null && entries.containsKey(service)) {
                try {
                    plugin = (CordovaPlugin) Class.forName(entries.get(service).pluginClass).newInstance();
                } catch (Exception e) {
                    LOG.e(TAG, "Error adding plugin " + service, e);
                    return null;
                }
                plugins.put(service, plugin);
                plugin.privateInitialize(service, ctx, app);
            }
            return plugin;
        }
    }

    /**
     * Runs one cordova.exec call of the page; unknown services, unknown actions and bad arguments
     * are answered with an error result.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    /**
     * Hands a message of the web view or the host (error, options menu) to the host.
     */
    public Object postMessage(String id, Object data) {
        return ctx instanceof CordovaInterfaceImpl ? ((CordovaInterfaceImpl) ctx).onMessage(id, data) : null;
    }

    /**
     * No plugin of the app follows configuration changes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        ArrayList<CordovaPlugin> created;
        synchronized (plugins) {
            created = new ArrayList<>(plugins.values());
        }
        for (CordovaPlugin plugin : created) {
            plugin.onDestroy();
        }
    }
}
