package mapsdk.deep.com.entity;

/**
 * A change of the beacon signal; passed along by the listeners, which read nothing of it.
 */
public class SignalStatus {
}
