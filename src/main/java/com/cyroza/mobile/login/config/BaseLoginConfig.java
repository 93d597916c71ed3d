package com.cyroza.mobile.login.config;

/**
 * Configuration of one third-party login provider.
 */
public class BaseLoginConfig {
}
