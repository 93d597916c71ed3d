/*
 * Task whose URL is Constants.URL_PROFILE_USER_A and whose reply text is parsed by
 * UserProfile.parseUserProfile. Its builder returns null rather than a request body string.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

/**
 * Loads the profile of the user the session belongs to.
 */
public class ProfileTask extends GLoginBaseTask<UserProfile> {

    public ProfileTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_USER_A;
    }

    @Override
    public String builder() {
        return null;
    }

    @Override
    public UserProfile parser(String result) {
        return UserProfile.parseUserProfile(result);
    }
}
