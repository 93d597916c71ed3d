package com.privonia.nativ.gmimchat.chat.dto;

/**
 * What every customer-service payload (a message's extra) carries: the service channel, the entry, the data type and the system.
 */
public class ChatTypeBean {

    private String orgi;
    private String entryType;
    private int dataType;
    private String osName;

    public String getOrgi() {
        return orgi;
    }

    public void setOrgi(String orgi) {
        this.orgi = orgi;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }
}
