package com.galrodor.app.c.dto;

/**
 * One day of finished schedules: the same shape as a day of the unfinished list.
 */
public class SchedlueAccomplishedBean extends SchedlueUnAccomplishedBean.WillDoList {
}
