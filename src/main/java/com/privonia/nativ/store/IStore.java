package com.privonia.nativ.store;

/**
 * Reads the engine's persistent store.
 */
public interface IStore {

    Object get(String key);
}
