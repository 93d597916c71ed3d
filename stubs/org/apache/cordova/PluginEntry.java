/*
 * Stand-in for Apache Cordova's PluginEntry (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap): one <feature> of res/xml/hybrid_plugin_config, the service name
 * a page passes to cordova.exec and the plugin class that serves it.
 */
package org.apache.cordova;

public class PluginEntry {
    public final String service;
    public final String pluginClass;

    public PluginEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
