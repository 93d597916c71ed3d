/*
 * Contract for the shared request data: user agent, signing flag, cookie string and map, gparams
 * and gheader maps, and SCN. Implementations store cookies from replies and let callers add,
 * replace or remove entries.
 */
package com.cyroza.ecmall.frame.http.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求头、cookie、gparams等公共信息
 */
public interface IHeaderInfo {

    String getUserAgent();

    boolean isGomeSign();

    String getCookieInfo();

    String getGParams();

    HashMap<String, String> getGHeader();

    void setGHeader(HashMap<String, String> gHeaderMap);

    void storeCookies(List<String> cookies);

    void setCookieMap(String cookieStr);

    void addCookieMap(Map<String, String> addCookieMap);

    String getSCN();

    void setGParams(HashMap<String, String> gParamsMap);

    void removeCookie(String cookieKey);
}
