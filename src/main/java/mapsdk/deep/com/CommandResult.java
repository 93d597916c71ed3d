/*
 * Single-method callback that receives one string result, used for replies passed between this
 * code and the map page.
 */
package mapsdk.deep.com;

public interface CommandResult {
    void onCommandResult(String result);
}
