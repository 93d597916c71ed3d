/*
 * Per-load map state; DMap replaces it on each new source code, resetting mapReady.
 */
package mapsdk.deep.com;

public class DMapSettings {
    public int locationMode = 1;
    public boolean enableLocation = true;
    public String appCode = "";
    public boolean mapReady = false;
}
