/*
 * Stand-in for Apache Cordova's ConfigXmlParser (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap). The fork reads res/xml/hybrid_plugin_config instead of
 * res/xml/config.xml: each <feature name="Service"><param name="android-package" value="class"/>
 * becomes a PluginEntry, each <preference name value/> a preference.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("hybrid_plugin_config", "xml", context.getPackageName());
        if (id == 0) {
            LOG.e(TAG, "res/xml/hybrid_plugin_config.xml is missing!");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if ("feature".equals(tag)) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    // Only the android-package param is read. Cordova's parser also reads a
                    // feature's onload param into the entry and takes <content src> as the launch
                    // URL, and both are ignored here.
                    pluginEntries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
                    service = null;
                } else if ("preference".equals(tag)) {
                    prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            LOG.e(TAG, "Reading hybrid_plugin_config failed", e);
        } finally {
            xml.close();
        }
    }
}
