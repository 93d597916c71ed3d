/*
 * Holds a single private channel string with no accessors and no constructor that sets it.
 */
package com.privonia.nativ.gmshare.Bean;

public class ChannelBean {
    private String channel;

}
