/*
 * Requests the cards available for binding from bindCardAbleCardsUrl and parses the reply into
 * MyMemberBindingCardAllBean. The task adds no request parameters of its own.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberBindingCardAllBean;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

public class MemberBindingCardListTask extends GLoginBaseTask<MyMemberBindingCardAllBean> {

	public MemberBindingCardListTask(Context context, boolean isProgressShow) {
		// false is passed as the base task's third argument, after the progress flag.
		super(context, isProgressShow, false);
	}

	@Override
	public String getServerUrl() {
		return CardUrls.bindCardAbleCardsUrl;
	}

	@Override
	public Class<MyMemberBindingCardAllBean> getTClass() {
		return MyMemberBindingCardAllBean.class;
	}
}
