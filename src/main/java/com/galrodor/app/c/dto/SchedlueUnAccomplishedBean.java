/*
 * Serializable snapshot of pending schedules. It holds counts for in-progress and expired items,
 * flat ScheduleVOSBean lists for in-progress, today's and expired entries, a willDoList grouped by
 * start time, and an int type. Each WillDoList pairs one start-time string with the schedules
 * under it.
 */
package com.galrodor.app.c.dto;

import java.io.Serializable;
import java.util.List;

public class SchedlueUnAccomplishedBean implements Serializable {
    private static final long serialVersionUID = 1992941739738333830L;

    /**
     * The counts are stored separately from the lists. Nothing here keeps doingCount equal to
     * doingList.size() or expireCount equal to expireList.size().
     */
    private int doingCount;
    private int expireCount;
    /**
     * List getters return the stored reference, not a copy, and a list that was never assigned
     * reads as null.
     */
    private List<ScheduleVOSBean> doingList;
    private List<ScheduleVOSBean> todayList;
    private List<ScheduleVOSBean> expireList;
    private List<WillDoList> willDoList;
    private int type;

    public int getDoingCount() {
        return doingCount;
    }

    public void setDoingCount(int doingCount) {
        this.doingCount = doingCount;
    }

    public int getExpireCount() {
        return expireCount;
    }

    public void setExpireCount(int expireCount) {
        this.expireCount = expireCount;
    }

    public void setDoingList(List<ScheduleVOSBean> doingList) {
        this.doingList = doingList;
    }

    public List<ScheduleVOSBean> getDoingList() {
        return doingList;
    }

    public void setTodayList(List<ScheduleVOSBean> todayList) {
        this.todayList = todayList;
    }

    public List<ScheduleVOSBean> getTodayList() {
        return todayList;
    }

    public void setExpireList(List<ScheduleVOSBean> expireList) {
        this.expireList = expireList;
    }

    public List<ScheduleVOSBean> getExpireList() {
        return expireList;
    }

    public void setWillDoList(List<WillDoList> willDoList) {
        this.willDoList = willDoList;
    }

    public List<WillDoList> getWillDoList() {
        return willDoList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested class, so it can be created without an enclosing bean. startTime is kept as an
     * unparsed string.
     */
    public static class WillDoList implements Serializable {
        private String startTime;
        private List<ScheduleVOSBean> scheduleVOS;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public List<ScheduleVOSBean> getScheduleVOS() {
            return scheduleVOS;
        }

        public void setScheduleVOS(List<ScheduleVOSBean> scheduleVOS) {
            this.scheduleVOS = scheduleVOS;
        }


    }
}
