package com.privonia.nativ.direct;

import java.util.Map;

/**
 * Opens and closes pages by route.
 */
public interface IDirectManager {

    void push(String scheme, String host, String pathname, String fragment, Map<String, String> query, Map<String, String> params);

    void back(String scheme, String host, String fragment);
}
