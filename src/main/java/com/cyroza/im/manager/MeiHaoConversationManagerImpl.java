/*
 * Builds an in-memory CommonConversation for the virtual grouped-subscription conversation. Its
 * group id is the given limitTime as a string, and it is shielded, pulled manually and marked
 * through extra2.
 */
package com.cyroza.im.manager;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.XMessage;

class MeiHaoConversationManagerImpl {

    private static CommonConversation createMeiHaoConversation(long limitTime) {

        CommonConversation c = new CommonConversation();
        // Example: limitTime 1500 gives group id "1500".
        c.setGroupId(String.valueOf(limitTime));
        c.setGroupName("\u8ba2\u9605\u53f7");
        c.setGroupChatType(IMConstants.VIRTUAL_MEI_HAO_GROUP_CHAT_TYPE);
        c.setGroupType(1);
        c.setIsShield(IMConstants.Conversation.Shield.HasShield);
        c.setPullType(IMConstants.Conversation.PullType.MANUAL);
        c.setExtra2("virtual_mei_hao_flag");

        return c;
    }

    public static void createOrUpdateMeiHaoConversation() {

    }

    public static void createOrUpdateMeiHaoConversation(final XMessage msgEntity) {

    }

    public static void updateMeiHaoConversationByDel(final XMessage msg) {

    }

    public static void updateMeiHaoConversationByDel(final String groupID, final int groupChatType, final long limitTime) {

    }


}
