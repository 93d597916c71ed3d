/*
 * Builds in-memory CommonConversation entries for a virtual customer-service conversation tied to
 * the current user. The group id joins the stored IM uid and customer PID with an underscore. No
 * conversation is built when the customer PID is empty.
 */
package com.cyroza.im.manager;

import android.text.TextUtils;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.XMessage;

class CustomConversationManagerImpl {

    private static String getVirtualCustom_GroupID() {

        String customPID = PreferenceCache.getInstance().getCustomerPID();
        // Example: IM uid "u1" and customer PID "p9" give "u1_p9".
        String virtual_Custom_GroupID = PreferenceCache.getInstance().getImUid() + "_" + customPID;

        return virtual_Custom_GroupID;
    }

    private static CommonConversation createCustomConversation() {

        // An empty PID returns null, so callers must handle a missing conversation.
        if (TextUtils.isEmpty(PreferenceCache.getInstance().getCustomerPID())) {
            Logger.e("createCustomConversation getCustomerPID is null." +
                    "null." +
                    "null." +
                    "null." +
                    "null." +
                    "null." +
                    "null." +
                    "null.");
            return null;

        } else {
            CommonConversation c = new CommonConversation();
            c.setGroupId(getVirtualCustom_GroupID());
            c.setGroupName("\u5ba2\u670d\u53f7");
            c.setGroupChatType(IMConstants.VIRTUAL_CUSTOM_GROUP_CHAT_TYPE);
            c.setGroupType(1);
            c.setIsShield(IMConstants.Conversation.Shield.NotShield);
            c.setPullType(IMConstants.Conversation.PullType.MANUAL);
            // extra2 marks the entry as the virtual customer conversation. It is a manual-pull,
            // unshielded conversation with the virtual-custom chat type.
            c.setExtra2("virtual_custom_flag");

            return c;
        }
    }

    public static void createOrUpdateCustomConversation() {

    }

    public static void createOrUpdateCustomerConversation(XMessage message) {
    }

    public static void updateCusConversationByDel(final XMessage msg) {
    }

    public static void updateCusConversationByDel(String groupID, int groupChatType) {
    }
}
