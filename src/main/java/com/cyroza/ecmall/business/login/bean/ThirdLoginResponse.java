/*
 * Reply listing the third-party login entries, each a ThirdLogin, plus the strings announcement
 * and highlightcontent.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;
import java.util.List;

/** Reply of the third-party login list. */
public class ThirdLoginResponse extends BaseResponse {
    public List<ThirdLogin> quickloginResponse;
    public String announcement;
    public String highlightcontent;
}
