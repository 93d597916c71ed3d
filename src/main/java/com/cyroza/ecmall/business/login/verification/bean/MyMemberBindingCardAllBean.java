package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;
import java.util.List;

/** Reply of the cards that can be bound. */
public class MyMemberBindingCardAllBean extends BaseResponse {
    public List<String> cardList;
    public String bindNewCardTip;
}
