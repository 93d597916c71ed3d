package com.privonia.nativ.gmimchat.chat.dto;

/**
 * Reply of the push info endpoint (no member is read).
 */
public class PushInfoBean {


}
