package com.privonia.nativ.gmshoppingguide.bean;

/**
 * The guide who takes a video shopping-guide call: the guide's IM user and logo, the call's group
 * and the service group (JSON "sGroupId").
 */
public class VideoShoppingGuideInfoBean {

    private long agentImId;
    private String agentLogo;
    private String groupId;
    private String sGroupId;

    public long getAgentImId() {
        return agentImId;
    }

    public void setAgentImId(long agentImId) {
        this.agentImId = agentImId;
    }

    public String getAgentLogo() {
        return agentLogo;
    }

    public void setAgentLogo(String agentLogo) {
        this.agentLogo = agentLogo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getsGroupId() {
        return sGroupId;
    }

    public void setsGroupId(String sGroupId) {
        this.sGroupId = sGroupId;
    }
}
