package com.elvitec.business.cashiersdk.entity;

public class PayItem {

    public String bankName;
    public String bankCode;
    // 支付类型
    public String payMode;
    //真实金额
    public String realAmount;
    //银行卡图片
    public String bankIma;
    public String isReCommed;
    public String pageSort;
    public String isPromotion;
    public String gmbyeMoble;
    public String disableUseFlag;
    public String limitShow;
    //订单号
    public String orderNumber;
    //商户编号
    public String supplierNo;
    // 余额
    public String balance;
    //是否选中
    public boolean isChoose = false;
    //渠道流水号
    public String channelOrderId;

    public String payTal;

    public String payModeTypeValue;
    // 具体再分支付渠道
    public String payModeType;
    // 1 = the row that unfolds the held-back ("030") modes
    public int itemType;
}
