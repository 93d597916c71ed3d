/*
 * Builds the order-card message payload for a chat session from a ChatInitParame and an
 * OrderDetailsDTO. It has the same shape as ChatGoodsBean, but with default dataType 94 and a
 * different fixed message label. The constructor copies the channel and platform ids into orgi and
 * companyid and builds the inner ExtPara from the order. ExtPara turns the open-order-details
 * object into a Gson JSON schemeUrl and a fastjson skip object. Every setter on both classes
 * returns this, so fields left null can be filled in a chain after construction.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatOrderBean {

    /**
     * 94 is the default type code for the order card, against 95 for the goods card; setDataType
     * can override it.
     */
    private int dataType = 94;

    private String serviceId;

    private String orgi;

    private String entryType;

    private String message;

    private String companyid;

    /**
     * Stays "android" for every instance unless setOsName replaces it.
     */
    private String osName = "android";

    private String skill;

    private String lat;

    private String lng;

    private ExtPara extPara;

    /**
     * Both arguments must be non-null, and so must detailsDTO.getOpenOrderDetailsDto(), because
     * ExtPara dereferences it. serviceId, entryType, skill, lat and lng are not set here and stay
     * null until their setters run.
     */
    public ChatOrderBean(ChatInitParame parame, OrderDetailsDTO detailsDTO){
        this.orgi = parame.getChannelId();

        this.message = "订单";
        this.companyid = parame.getPlatFormId();
        // Created through this instance because ExtPara is a non-static inner class bound to this
        // ChatOrderBean.
        this.extPara = new ExtPara(detailsDTO);
    }

    public String getOsName() {
        return osName;
    }

    public ChatOrderBean setOsName(String osName) {
        this.osName = osName;
        return this;
    }

    public String getSkill() {
        return skill;
    }

    public ChatOrderBean setSkill(String skill) {
        this.skill = skill;
        return this;
    }

    public int getDataType() {
        return dataType;
    }

    public ChatOrderBean setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public ExtPara getExtPara() {
        return extPara;
    }

    public ChatOrderBean setExtPara(ExtPara extPara) {
        this.extPara = extPara;
        return this;
    }

    public String getOrgi() {
        return orgi;
    }

    public ChatOrderBean setOrgi(String orgi) {
        this.orgi = orgi;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ChatOrderBean setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ChatOrderBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getCompanyid() {
        return companyid;
    }

    public ChatOrderBean setCompanyid(String companyid) {
        this.companyid = companyid;
        return this;
    }

    public String getEntryType() {
        return entryType;
    }

    public ChatOrderBean setEntryType(String entryType) {
        this.entryType = entryType;
        return this;
    }

    public String getLat() {
        return lat;
    }

    public ChatOrderBean setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public String getLng() {
        return lng;
    }

    public ChatOrderBean setLng(String lng) {
        this.lng = lng;
        return this;
    }

    /**
     * Holds the order card content. Unlike the goods card it has orderId, shippinggroupId,
     * goodsPrice, goodsDodt, orderStatus and ordersrc, and it has no skuId or skuNo.
     */
    public class ExtPara {

        private String cardType;

        private String schemeUrl;

        private String imageUrl;

        private String orderId;

        private String shippinggroupId;

        private String title;

        private String content;

        private String tag;

        private String goodsDodt;

        private String goodsPrice;

        private String commodityUrl;

        private String gomegjUrl;

        private String laigouUrl;

        private String orderStatus;

        private String gomeMiniAppUrl;

        private String ordersrc;

        /**
         * skip has no getter or setter and is set only by the constructor.
         */
        private String skip;


        public ExtPara(OrderDetailsDTO detailsDTO){
            // goodsDodt takes the order creation time exactly as the DTO gives it, with no
            // formatting here.
            this.goodsDodt = detailsDTO.getOrderCreateTime();
            // The order price goes into goodsPrice and content stays null, whereas ChatGoodsBean
            // puts its price into content.
            this.goodsPrice = detailsDTO.getOrderPrice();
            this.orderId = detailsDTO.getOrderId();
            this.title = detailsDTO.getOrderTitle();

            // imageUrl comes from the goods picture on the order DTO, while title comes from the
            // order title.
            this.imageUrl = detailsDTO.getGoodsPic();

            // Only schemeUrl gets this JSON. The goods card also copies it into skuNo, a field the
            // order card does not have.
            this.schemeUrl = GsonUtil.toJson(detailsDTO.getOpenOrderDetailsDto());

            Map<String,Object> map = new HashMap<>();
            // Throws NullPointerException here if getOpenOrderDetailsDto() returned null.
            map.put("pathname",detailsDTO.getOpenOrderDetailsDto().getMiniProgram_pathname());
            map.put("query",detailsDTO.getOpenOrderDetailsDto().getQuery());
            // Produces a JSON object with keys pathname and query from the mini-program pathname
            // and query. For example, "p" and "q" give {"pathname":"p","query":"q"}, with key
            // order following the HashMap.
            this.skip = JSON.toJSONString(map);
        }

        public String getGoodsDodt() {
            return goodsDodt;
        }

        public ExtPara setGoodsDodt(String goodsDodt) {
            this.goodsDodt = goodsDodt;
            return this;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public ExtPara setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
            return this;
        }

        public String getOrderId() {
            return orderId;
        }

        public ExtPara setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ExtPara setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ExtPara setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public String getSchemeUrl() {
            return schemeUrl;
        }

        public ExtPara setSchemeUrl(String schemeUrl) {
            this.schemeUrl = schemeUrl;
            return this;
        }

        public String getCommodityUrl() {
            return commodityUrl;
        }

        public ExtPara setCommodityUrl(String commodityUrl) {
            this.commodityUrl = commodityUrl;
            return this;
        }

        public String getGomegjUrl() {
            return gomegjUrl;
        }

        public ExtPara setGomegjUrl(String gomegjUrl) {
            this.gomegjUrl = gomegjUrl;
            return this;
        }

        public String getLaigouUrl() {
            return laigouUrl;
        }

        public ExtPara setLaigouUrl(String laigouUrl) {
            this.laigouUrl = laigouUrl;
            return this;
        }

        public String getGomeMiniAppUrl() {
            return gomeMiniAppUrl;
        }

        public ExtPara setGomeMiniAppUrl(String gomeMiniAppUrl) {
            this.gomeMiniAppUrl = gomeMiniAppUrl;
            return this;
        }

        /**
         * orderStatus, ordersrc, shippinggroupId, cardType, tag, content, and every URL field
         * except schemeUrl and imageUrl are set only through their setters.
         */
        public String getOrderStatus() {
            return orderStatus;
        }

        public ExtPara setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
            return this;
        }

        public String getOrdersrc() {
            return ordersrc;
        }

        public ExtPara setOrdersrc(String ordersrc) {
            this.ordersrc = ordersrc;
            return this;
        }

        public String getShippinggroupId() {
            return shippinggroupId;
        }

        public ExtPara setShippinggroupId(String shippinggroupId) {
            this.shippinggroupId = shippinggroupId;
            return this;
        }

        public String getCardType() {
            return cardType;
        }

        public ExtPara setCardType(String cardType) {
            this.cardType = cardType;
            return this;
        }

        public String getContent() {
            return content;
        }

        public ExtPara setContent(String content) {
            this.content = content;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public ExtPara setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
