package com.galrodor.app.c.dto;

/**
 * The reply data of the micro-app service's app lookup; no caller reads it.
 */
public class MicroAppInfoBean {
}
