/*
 * Carries a status, a message, an untyped extra value and an AgentBean payload. The outer setters
 * return the same instance, so calls can be chained.
 */
package com.privonia.nativ.gmimchat.chat.dto;

public class CheckAgentBean {


    private String msg;
    private String status;
    /**
     * Typed as Object, so callers must cast or inspect whatever was stored.
     */
    private Object extraMap;
    private AgentBean data;

    public Object getExtraMap() {
        return extraMap;
    }

    public CheckAgentBean setExtraMap(Object extraMap) {
        this.extraMap = extraMap;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public CheckAgentBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public CheckAgentBean setStatus(String status) {
        this.status = status;
        return this;
    }

    public AgentBean getData() {
        return data;
    }

    public CheckAgentBean setData(AgentBean data) {
        this.data = data;
        return this;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CheckAgentBean. It has getters
     * only, so no method here can set orgi, show or online.
     */
    public class AgentBean {

        private String orgi;
        private String show;
        private String online;

        public String getOrgi() {
            return orgi;
        }


        public String getShow() {
            return show;
        }


        public String getOnline() {
            return online;
        }

    }
}
