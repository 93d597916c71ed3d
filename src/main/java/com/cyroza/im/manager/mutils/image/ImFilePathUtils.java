package com.cyroza.im.manager.mutils.image;

import com.cyroza.im.manager.mutils.ImageUtil;

import java.io.File;

/**
 * Where the SDK keeps a conversation's files.
 */
public class ImFilePathUtils {

    /** The folder of the group's media in the user's cache folder (made when missing). */
    public static String getGroupFolderPath(String groupId) {
        File folder = ImageUtil.getCacheFileBox(groupId);
        return folder == null ? "" : folder.getAbsolutePath();
    }
}
