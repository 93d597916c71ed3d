package com.privonia.nativ.core;

/**
 * Marker of the engine's module protocols. Modules are looked up by any interface they implement
 * ({@link NativeContext#getModuleByProtocol}), whether or not it extends this one.
 */
public interface Protocol {
}
