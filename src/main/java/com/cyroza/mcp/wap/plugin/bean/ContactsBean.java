package com.cyroza.mcp.wap.plugin.bean;

/**
 * One picked contact, as the Contacts plugin returns it to the page (Gson).
 */
public class ContactsBean {
    private String name;
    private String phoneNumber;

    public ContactsBean(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
}
