package com.privonia.nativ.direct;

import java.util.Map;

/**
 * A route target for one scheme: {@link IDirectManager} hands it the pushes of its scheme (with an
 * empty scheme, so that it builds its URL with its protocol).
 */
public interface IDirect {

    void push(String scheme, String host, String pathname, String fragment, Map<String, String> query, Map<String, String> params);

    void back(String query, String backDataJson);

    String scheme();

    String protocol();
}
