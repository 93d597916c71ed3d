package com.cyroza.mcp.wap.plugin.bean;

import java.util.List;

/**
 * The Contacts plugin's answer (Gson): result "0" and the picked contacts.
 */
public class ContactsResult {
    private String result;
    private List<ContactsBean> contacts;

    public ContactsResult(String result, List<ContactsBean> contacts) {
        this.result = result;
        this.contacts = contacts;
    }
}
