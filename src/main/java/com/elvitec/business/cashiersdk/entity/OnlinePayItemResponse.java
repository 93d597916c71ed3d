package com.elvitec.business.cashiersdk.entity;

import java.util.List;

/** The cashier gateway's answer to the cashier query (cashier/ctrSdk/sdk). */
public class OnlinePayItemResponse {
    public String payMoney;
    // colour of the confirm button
    public String butBackGround;
    // colour of the amount text
    public String amountValue;
    public String title;
    // icon of a chosen pay mode
    public String urlImg;
    public List<PayItem> payModeList;
}
