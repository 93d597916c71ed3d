/*
 * Answers the page's device queries through the bridge: device facts, bar and screen heights,
 * dialing, texting and picking a contact. Heights are measured in physical pixels and turned by dp
 * into whole dp values returned as strings. The device UUID is made on the first request and kept
 * in the engine's store, so later calls return the same value. The dial and SMS intents start from
 * the web view's activity when there is one. For the contact picker, a lifecycle listener is first
 * registered on the host activity, and that listener later completes the page's handler.
 */
package com.privonia.jsi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.jsi.bridge.CompletionHandler;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.LifecycleListener;
import com.privonia.nativ.store.StoreUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * The device as the page sees it; heights are in CSS pixels (dp).
 */
public class JSI_device extends xengine_jsi_device {

    private static final String UUID_KEY = "xengine_device_uuid";
    /**
     * The request code that ties the picker's result to this module's listener; the listener
     * ignores results that carry any other code.
     */
    private static final int PICK_CONTACT = 30;

    private Context context() {
        return xEngineWebView.getContext();
    }

    private String dp(int pixels) {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        // Rounds instead of truncating: 75 px at density 3.0 gives "25", and 74 px gives 24.67,
        // which also rounds to "25".
        return String.valueOf(Math.round(pixels / metrics.density));
    }

    @Override
    public void _getDeviceInfo(CompletionHandler<DeviceDTO> handler) {
        DeviceDTO device = new DeviceDTO();
        device.language = Locale.getDefault().toLanguageTag();
        device.photoType = Build.MODEL;
        device.type = "Android";
        device.systemVersion = Build.VERSION.RELEASE;
        // The store is read before it is written, so a UUID is created only when none is stored
        // yet and is reused after that.
        String uuid = (String) StoreUtils.get(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            StoreUtils.put(UUID_KEY, uuid);
        }
        device.UUID = uuid;
        handler.complete(device);
    }

    @Override
    public String _getStatusBarHeight() {
        return dp(DensityUtils.getStatusBarHeight(context()));
    }

    @Override
    public String _getNavigationHeight() {
        // The system dimension is looked up by name; when it does not exist the id is 0 and the
        // reported height is 0.
        int id = context().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return dp(id > 0 ? context().getResources().getDimensionPixelSize(id) : 0);
    }

    @Override
    public String _getScreenHeight() {
        return dp(DensityUtils.getScreenHeight(context()));
    }

    /** The height of what lies below the page on the screen (the home tab bar). */
    @Override
    public String _getTabbarHeight() {
        int[] location = new int[2];
        xEngineWebView.getLocationOnScreen(location);
        // This is the space between the web view's bottom edge and the screen's bottom. For
        // example, a 2400 px screen with the view at y 100 and 2150 px tall leaves 150 px, which
        // becomes "50" at density 3; a negative gap is clamped to 0.
        int below = DensityUtils.getScreenHeight(context()) - location[1] - xEngineWebView.getHeight();
        return dp(Math.max(0, below));
    }

    @Override
    public String _callPhone(phoneDto params) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call.
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + params.phoneNum)));
        return null;
    }

    @Override
    public String _sendMessage(phoneDto params) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + params.phoneNum));
        // The sms_body extra pre-fills the message text for the number given in the smsto address.
        intent.putExtra("sms_body", params.phoneMsg);
        start(intent);
        return null;
    }

    private void start(Intent intent) {
        Activity activity = xEngineWebView.getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from a plain context needs FLAG_ACTIVITY_NEW_TASK.
            context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens the contact picker; the page gets the chosen name and number (nothing when cancelled). */
    @Override
    public void _pickContact(CompletionHandler<ContactDTO> handler) {
        Activity activity = xEngineWebView.getActivity();
        if (!(activity instanceof BaseXEngineActivity)) {
            // Without a BaseXEngineActivity nothing can receive the picker's result, so the page
            // is answered at once with no data.
            handler.complete();
            return;
        }
        BaseXEngineActivity host = (BaseXEngineActivity) activity;
        // The listener is registered before startActivityForResult, so it is already in place when
        // the result comes back.
        host.addLifeCycleListener(new LifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != PICK_CONTACT) {
                    return;
                }
                // The listener removes itself on the matching result, so one pick answers exactly
                // one request.
                host.removeLifeCycleListener(this);
                // A cancelled pick or a result without a data URI completes the handler with no
                // data.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    handler.complete();
                    return;
                }
                ContactDTO contact = new ContactDTO();
                // Queries the picked phone row for its name and number, and try-with-resources
                // closes the cursor. When no row is found, both fields stay null but the page
                // still gets the contact object.
                try (Cursor cursor = host.getContentResolver().query(data.getData(), new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        contact.name = cursor.getString(0);
                        contact.phone = cursor.getString(1);
                    }
                }
                handler.complete(contact);
            }

            @Override
            public void onDestroy() {
                // If the host is destroyed before a result arrives, the listener is dropped and
                // the handler is never completed.
                host.removeLifeCycleListener(this);
            }
        });
        host.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
    }
}
