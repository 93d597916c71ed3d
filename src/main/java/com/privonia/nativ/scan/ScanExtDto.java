/*
 * Serializable holder for a single router URL string, exposed both as a public field and through
 * accessors.
 */
package com.privonia.nativ.scan;

import java.io.Serializable;

public class ScanExtDto implements Serializable {

    public String getRouterUrl() {
        return routerUrl;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public String routerUrl;

}
