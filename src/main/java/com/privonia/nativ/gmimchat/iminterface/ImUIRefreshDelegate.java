/*
 * Receives the total unread chat count whenever it changes.
 */
package com.privonia.nativ.gmimchat.iminterface;

public interface ImUIRefreshDelegate {
    //当聊天未读数有变化时回调
    void allUnReadNum(int allUnReadNum);
}
