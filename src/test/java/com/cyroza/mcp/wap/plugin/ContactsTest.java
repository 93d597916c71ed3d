/*
 * Tests the Contacts plugin's chooseContacts through WapPage's JS bridge, with DeviceContacts
 * registered under the contacts authority in place of the system provider. With READ_CONTACTS
 * granted, the plugin starts ACTION_PICK on the contacts URI. The test then plays back the
 * picker's result and reads the answer script the plugin evaluates. Without the permission, the
 * plugin first starts GomePermissionActivity; refusing there answers result 3 and starts nothing
 * more.
 */
package com.cyroza.mcp.wap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cyroza.ecmall.gpermission.GomePermissionActivity;
import com.cyroza.mcp.wap.WapPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Contacts chooseContacts returns the picked contact; 1 when the pick is cancelled, 3 when
 * the permission is refused on the permission screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The device's contacts: two people, each with a phone number.
     */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Each row is an id, a display name and a phone number. The id must match both a contact
         * URI's last path segment and the CONTACT_ID in the phone selection.
         */
        private static final String[][] PEOPLE = {{"1", "李雷", "13900000001"}, {"2", "韩梅梅", "13900000002"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The two lookups are told apart by URI. Anything under Contacts.CONTENT_URI is the
            // contact itself; any other URI is treated as the phone query.
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (String[] person : PEOPLE) {
                    // Only the contact whose id is the URI's last segment is returned. For
                    // example, .../contacts/2 gives the one row for person 2, and an unknown id
                    // gives an empty cursor.
                    if (person[0].equals(uri.getLastPathSegment())) {
                        contacts.addRow(new Object[]{person[0], person[1]});
                    }
                }
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] person : PEOPLE) {
                // The selection must equal CONTACT_ID + " = " + id exactly. Any other form,
                // including a ? placeholder with selectionArgs, matches no one and gives an empty
                // cursor. A null selection would throw here.
                if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + person[0])) {
                    phones.addRow(new Object[]{person[2]});
                }
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it keeps no state to set up.
            return true;
        }

        /**
         * The plugin only reads, so the type, insert, delete and update methods do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered before each test, so every resolver query under ContactsContract.AUTHORITY
        // reaches DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void returnsThePickedContact() {
        WapPage page = WapPage.open();
        // Granting READ_CONTACTS first skips the permission screen, so exec goes straight to the
        // picker.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        page.exec("Contacts", "chooseContacts", "[]");
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        // The pick returns contact 2's URI. The plugin reads that contact's name, then its phone
        // by id, and answers result 0 with a one-element contacts list.
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        WapPage.idle();
        assertEquals(WapPage.success("{\"result\":\"0\",\"contacts\":[{\"name\":\"韩梅梅\",\"phoneNumber\":\"13900000002\"}]}"),
                page.lastScript());
    }

    @Test
    public void refusedPermissionAnswersThree() {
        WapPage page = WapPage.open();

        page.exec("Contacts", "chooseContacts", "[]");
        // Without the permission, the first activity started is the permission screen, not the
        // picker.
        Intent request = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(GomePermissionActivity.class.getName(), request.getComponent().getClassName());
        Robolectric.buildActivity(GomePermissionActivity.class, request).setup();
        // Pressing cancel on the screen's dialog refuses the permission.
        ShadowDialog.getLatestDialog().findViewById(com.cyroza.ecmall.gpermission.R.id.cancelButton).performClick();
        WapPage.idle();

        assertEquals(WapPage.success("{\"result\":\"3\"}"), page.lastScript());
        // No picker is started after a refusal.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void cancelledPickAnswersOne() {
        WapPage page = WapPage.open();
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        page.exec("Contacts", "chooseContacts", "[]");
        // A cancelled pick comes with a null data Intent; the plugin must answer result 1 and not
        // read from it.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        WapPage.idle();
        assertEquals(WapPage.success("{\"result\":\"1\"}"), page.lastScript());
    }
}
