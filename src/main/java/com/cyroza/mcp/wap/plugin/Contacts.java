/*
 * Cordova plugin that lets JavaScript pick one phone contact and returns its display name and a
 * phone number. chooseContacts stores the callback, requests contact-read permission, then opens
 * the system contact picker. onActivityResult queries the picked contact and its phone rows and
 * replies with a JSON list holding one entry. Result codes are 0 for success, 1 for cancel, 2 when
 * nothing was read and 3 when permission is denied.
 */
package com.cyroza.mcp.wap.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cyroza.ecmall.gpermission.GomePermissionListener;
import com.cyroza.mcp.wap.plugin.bean.ContactsBean;
import com.cyroza.mcp.wap.plugin.bean.ContactsResult;
import com.cyroza.mcp.wap.util.GWapJsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * describe: 通讯录插件
 */
public class Contacts extends CordovaPlugin {

    /**
     * Holds the callback of the latest chooseContacts call; each call overwrites it.
     */
    private CallbackContext mCallbackContext;
    /**
     * Ties the picker's activity result back to onActivityResult.
     */
    private static final int REQUEST_CODE = 8888;
    public static final String RESULT_CODE_FAILED_PERMISSION_CONTACTS = "3";

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        if ("chooseContacts".equals(action)) {
            mCallbackContext = callbackContext;
            checkPermissions(new GomePermissionListener() {
                @Override
                public void onGomePermission(String[] permissions, int[] grantResults) {
                    boolean allGranted = false;
                    // Only READ_CONTACTS is requested, so only the first grant result is checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        allGranted = true;
                    }
                    if (allGranted) {
                        // Starting the picker through cordova with this plugin routes its result
                        // to this plugin's onActivityResult.
                        cordova.startActivityForResult(Contacts.this, new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE);
                    } else {
                        // 处理权限不足的情况
                        mCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", RESULT_CODE_FAILED_PERMISSION_CONTACTS));
                    }
                }
            }, Manifest.permission.READ_CONTACTS);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored; result codes other than OK or CANCELED send no reply.
        if (requestCode == REQUEST_CODE) {
            if (mCallbackContext != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String name = "", phoneNumber = "";
                    if (intent != null) {
                        Uri contactData = intent.getData();
                        if (contactData != null) {
                            try {
                                ContentResolver cr = cordova.getActivity().getContentResolver();

                                // A null projection returns all columns of the picked contact;
                                // only the first row is read.
                                Cursor cur = cr.query(contactData, null, null, null, null);
                                try {
                                if (cur != null && cur.getCount() > 0) {
                                    cur.moveToFirst();
                                    name = cur.getString(cur
                                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    String contactid = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                    // Closed early once the id is read; the finally block closes
                                    // it only if still open.
                                    cur.close();
                                    // The contact id is joined into the selection text to fetch
                                    // that contact's phone rows.
                                    Cursor pCur = cr.query(
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                                    + contactid, null, null);
                                    if (pCur != null) {
                                        try {
                                        // Each row overwrites phoneNumber, so the number from the
                                        // last row the cursor yields is returned; e.g. with two
                                        // numbers, only the second one read is kept.
                                        while (pCur.moveToNext()) {
                                            phoneNumber = pCur
                                                    .getString(
                                                            pCur.getColumnIndex(
                                                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                                                            )
                                                    );
                                        }
                                        } finally {
                                        pCur.close();
                                        }
                                    }
                                }
                                } finally {
                                    if (cur != null && !cur.isClosed()) {
                                        cur.close();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only both empty gives result 2; a contact with a name but no number still
                    // succeeds with an empty phone.
                    if (TextUtils.isEmpty(name)
                            && TextUtils.isEmpty(phoneNumber)) {
                        mCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "2"));
                    } else {
                        List<ContactsBean> contacts = new ArrayList<ContactsBean>();
                        contacts.add(new ContactsBean(name, phoneNumber));
                        // Wraps the single contact with code "0" and serializes it with Gson.
                        ContactsResult pr = new ContactsResult("0", contacts);
                        String json = new Gson().toJson(pr);
                        mCallbackContext.successJsonString(json);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Backing out of the picker reports result 1.
                    mCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "1"));
                }
            }
        }
    }
}
