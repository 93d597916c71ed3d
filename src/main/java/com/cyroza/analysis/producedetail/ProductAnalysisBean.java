package com.cyroza.analysis.producedetail;

/**
 * Data holder for the product view event; empty strings are treated as absent when tracked.
 */
public class ProductAnalysisBean {
    //产品id
    public String skuId;
    //店铺id
    public String shopId;
    //分组id
    public String groupId;
    /**
     * Sent as intcmp only when non-empty.
     */
    public String intcmp;
    //商品价格
    public String price;
    //商品款号
    public String skuNo;
	//是否是好货
    public boolean isGoods;

	//省
	public String provinces;
    // 市
    public String city;
    //区县
    public String area;
    //街道
    public String street;
}
