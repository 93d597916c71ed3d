/*
 * Holds a response with a status, a message, an untyped extra map and an AgentBean payload of
 * three string fields. Each setter returns this, so several can be chained in one expression.
 */
package com.galrodor.app.c.dto;

public class CheckAgentBean {
    private Object extraMap;
    private String msg;
    private String status;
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
     * A non-static inner class, so an instance needs an enclosing CheckAgentBean. It has getters
     * only, and nothing in this file assigns its fields.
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
