/*
 * Callback that invites a list of users into a room given by room number and room type.
 */
package com.cyroza.rtc.ui.callback;

import com.cyroza.rtc.model.GMVideoUserInfo;

import java.util.List;

public interface GMeetingCallback {

    void invite(List<GMVideoUserInfo> uids, String roomNo, int roomType);
}
