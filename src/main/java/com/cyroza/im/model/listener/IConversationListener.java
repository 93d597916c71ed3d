package com.cyroza.im.model.listener;

import com.cyroza.im.model.entity.Conversation;

import java.util.List;

/**
 * desc : 会话监听器
 */

public interface IConversationListener {

    /**
     * 加载分类的会话数据
     *
     * @return
     */
    List<Byte> getClassify();

    /**
     * 会话更新，local db数据变化
     *
     * @param conversation
     */
    void onConversationUpdate(Conversation conversation);

    /**
     * 会话全部更新，再次调用getAllConvrsationItems方法，取出所有的数据
     */
    void onAllConversationUpdate();

}
