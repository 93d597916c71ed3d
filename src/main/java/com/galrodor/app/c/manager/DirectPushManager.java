/*
 * Sends navigation requests to DirectManager. push reads a JSON string into a DirectPushDTO and
 * forwards its fields unchanged. pushMicroapp URL-decodes and parses an address, then shows a QR
 * code dialog, pushes a microapp route, or pushes any other URL. A MalformedURLException is only
 * printed, so a bad address produces no navigation and no error reaches the caller.
 */
package com.galrodor.app.c.manager;

import android.text.TextUtils;

import com.anthonynsimon.url.URL;
import com.anthonynsimon.url.exceptions.MalformedURLException;
import com.privonia.nativ.gmimchat.chat.dto.DirectPushDTO;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.galrodor.app.c.view.dialog.QrCodeDialog;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.direct.DirectManager;
import com.privonia.nativ.jsi.utils.UrlUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DirectPushManager {

    public static void push(String url) {
        // The argument is parsed as JSON, not as a URL, and is forwarded with no hideNavbar
        // parameter added.
        DirectPushDTO pushDTO = GsonUtil.fromJson(url, DirectPushDTO.class);
        DirectManager.push(pushDTO.getScheme(), pushDTO.getHost(), pushDTO.getPathname(), pushDTO.getFragment(), pushDTO.getQuery(), pushDTO.getParams());
    }

    /**
     * Opens a URL-encoded address: native://showQrCode shows a QR code dialog,
     * other schemes are pushed with the navbar hidden.
     */
    public static void pushMicroapp(String mi) {
        try {
            // These parameters go to both DirectManager branches but not to the QR dialog.
            Map<String, String> params = new HashMap<>();
            params.put("hideNavbar", "true");
            URL url = URL.parse(URLDecoder.decode(mi));
            String scheme = url.getScheme();
            Map<String, String> query = UrlUtils.getQueryMapFormString(url.getQuery());
            // Scheme and host are matched case-insensitively here. The "microapp" comparison below
            // is exact, so "MicroApp" falls through to the generic branch.
            if ("native".equalsIgnoreCase(scheme) && "showQrCode".equalsIgnoreCase(url.getHost())) {
                // The dialog is tied to whatever activity is current. Query keys that are absent
                // reach the builder as null.
                QrCodeDialog.Builder builder = new QrCodeDialog.Builder(XEngineApplication.getCurrentActivity());

                builder
                        .setQrCode(query.get("url"))
                        .setTitle(query.get("title"))
                        .setDesc(query.get("desc"))
                        .show();
            } else if ("microapp".equals(scheme)) {
                if (TextUtils.isEmpty(url.getFragment()))
                    DirectManager.push(scheme, url.getHost(), null, url.getPath(), query, params);
                else
                    DirectManager.push(scheme, url.getHost(), null, url.getFragment(), query, params);
            } else {
                // Other schemes keep the path and fragment in their own positions.
                DirectManager.push(scheme, url.getHost(), url.getPath(), url.getFragment(), query, params);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }


}
