/*
 * Storage hooks keyed by a string name, with _set taking a GlobalStorageDTO.
 */
package com.privonia.jsi;

interface xengine_jsi_globalstorage_protocol {

    String _get(String name);


    void _set(GlobalStorageDTO params);


    void _del(String name);

}
