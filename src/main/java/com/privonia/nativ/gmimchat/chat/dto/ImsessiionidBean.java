/*
 * Envelope of the session lookup reply: a text status, a message and a nested DataBean with the
 * session details. Nothing here checks the status, so readers must test it before trusting data.
 * Both levels are plain getter-and-setter holders.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * Reply of the getimsessionid lookup: status "200" carries the customer-service session.
 */
public class ImsessiionidBean {

    /**
     * Held as text, so it must be compared as the string "200", not as a number.
     */
    private String status;
    private String msg;
    /**
     * Stays null when the reply carries no data object, so check it before reading the session.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The session: its group id (imsession), the service channel (orgi) and the service's name and logo.
     */
    public static class DataBean {
        /**
         * All session fields are strings. imsession is the group id that the chat is opened with.
         */
        private String imsession;
        private String orgi;
        private String orginame;
        private String orgilogo;
        /**
         * companyid and skill match the fields of the same names in ChatType411Bean and
         * ChatTypeImageBean.
         */
        private String companyid;
        private String entry;
        private String skill;

        public String getImsession() {
            return imsession;
        }

        public void setImsession(String imsession) {
            this.imsession = imsession;
        }

        public String getOrgi() {
            return orgi;
        }

        public void setOrgi(String orgi) {
            this.orgi = orgi;
        }

        public String getOrginame() {
            return orginame;
        }

        public void setOrginame(String orginame) {
            this.orginame = orginame;
        }

        public String getOrgilogo() {
            return orgilogo;
        }

        public void setOrgilogo(String orgilogo) {
            this.orgilogo = orgilogo;
        }

        public String getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String companyid) {
            this.companyid = companyid;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }
    }
}
