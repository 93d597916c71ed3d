/*
 * Makes "omps" navigation requests go through the module registered for scheme "omp", always with
 * protocol "https:". afterAllNativeModuleInited must run before push or back do anything, since
 * that is where the target is found; until then, or when no such module exists, both calls do
 * nothing.
 */
package com.privonia.nativ.direct_omps;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.direct.IDirect;

import java.util.List;
import java.util.Map;

public class NativeDirectOmps extends NativeModule implements IDirect {

    private IDirect microappDirect;
    @Override
    public void afterAllNativeModuleInited() {
        // Every registered IDirect module is checked, and the last one whose scheme is "omp" wins.
        List<NativeModule> modulesByProtocol = NativeContext.sharedInstance().getModulesByProtocol(IDirect.class);
        for (NativeModule moduleByProtocol : modulesByProtocol) {
            if (moduleByProtocol instanceof IDirect) {
                IDirect iDirect = (IDirect) moduleByProtocol;
                if("omp".equals(iDirect.scheme())) {
                    this.microappDirect = iDirect;
                }
            }
        }
    }

    @Override
    public void push(String scheme, String host, String page, String path, Map<String, String> query, Map<String, String> userInfo) {
       if(microappDirect != null) {
           // The caller's scheme is dropped and protocol() is passed in its place.
           microappDirect.push(protocol(), host, page, path, query, userInfo);
       }
    }

    @Override
    public void back(String query, String backDataJson) {
        if(microappDirect != null) {
            microappDirect.back(query, backDataJson);
        }
    }

    @Override
    public String moduleId() {
        return "com.privonia.native.direct_omps";
    }

    @Override
    public int order() {
        return 0;
    }

    @Override
    public String scheme() {
        return "omps";
    }

    @Override
    public String protocol() {
        return "https:";
    }
}
