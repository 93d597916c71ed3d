/*
 * Builds the goods-card message payload for a chat session from a ChatInitParame and a
 * ProductDetailsDTO. The outer bean carries routing fields: dataType defaults to 95, osName is
 * "android", and message is a fixed label. The inner ExtPara holds card content copied from the
 * product and built by the outer constructor. Fields left null, such as serviceId, entryType,
 * skill, lat and lng, can be filled afterwards through setters that return the bean or ExtPara for
 * chaining.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatGoodsBean {

    /**
     * 95 is the default type code for this card, against 94 in ChatOrderBean; setDataType can
     * override it.
     */
    private int dataType = 95;

    private String serviceId;

    private String orgi;

    private String entryType;

    private String message;

    private String companyid;

    private String osName = "android";

    private String skill;

    private String lat;

    private String lng;

    private ExtPara extPara;

    /**
     * Both arguments must be non-null, because each is dereferenced here or in ExtPara. orgi comes
     * from the channel id and companyid from the platform id. A ChatInitParame built from a
     * Conversation that is not a CusConversation therefore leaves both null.
     */
    public ChatGoodsBean(ChatInitParame parame, ProductDetailsDTO detailsDTO){
        this.orgi = parame.getChannelId();

        this.message = "商品";
        this.companyid = parame.getPlatFormId();
        // ExtPara is a non-static inner class, so it is created through this instance and tied to
        // the ChatGoodsBean that made it.
        this.extPara = new ExtPara(detailsDTO);
    }

    public String getOsName() {
        return osName;
    }

    public ChatGoodsBean setOsName(String osName) {
        this.osName = osName;
        return this;
    }

    public String getSkill() {
        return skill;
    }

    public ChatGoodsBean setSkill(String skill) {
        this.skill = skill;
        return this;
    }

    public int getDataType() {
        return dataType;
    }

    public ChatGoodsBean setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public ExtPara getExtPara() {
        return extPara;
    }

    public ChatGoodsBean setExtPara(ExtPara extPara) {
        this.extPara = extPara;
        return this;
    }

    public String getOrgi() {
        return orgi;
    }

    public ChatGoodsBean setOrgi(String orgi) {
        this.orgi = orgi;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ChatGoodsBean setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ChatGoodsBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getEntryType() {
        return entryType;
    }

    public ChatGoodsBean setEntryType(String entryType) {
        this.entryType = entryType;
        return this;
    }

    public String getCompanyid() {
        return companyid;
    }

    public ChatGoodsBean setCompanyid(String companyid) {
        this.companyid = companyid;
        return this;
    }

    public String getLat() {
        return lat;
    }

    /**
     * lat and lng are strings that the constructor never sets, so they stay null unless given
     * here.
     */
    public ChatGoodsBean setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public String getLng() {
        return lng;
    }

    public ChatGoodsBean setLng(String lng) {
        this.lng = lng;
        return this;
    }

    /**
     * Holds the card content for one product. Fields the constructor does not set, such as tag,
     * gomegjUrl, laigouUrl, gomeMiniAppUrl, commodityUrl, type and cardType, stay null until their
     * setters are called.
     */
    public class ExtPara {
        private String imageUrl;
        private String title;
        private String content;
        private String tag;
        private String gomegjUrl;
        private String laigouUrl;
        private String gomeMiniAppUrl;
        private String skuId;
        private String skuNo;
        private String commodityUrl;
        /**
         * skip has no getter or setter and is set only by the constructor.
         */
        private String skip;
        private String type;
        private String schemeUrl;

        private String cardType;

        public ExtPara(ProductDetailsDTO detailsDTO){
            this.skuId = detailsDTO.getGoodsId();
            // The price string goes into content, whereas ChatOrderBean keeps its price in
            // goodsPrice and leaves content null.
            this.content = detailsDTO.getGoodsPrice();
            this.title = detailsDTO.getGoodsTitle();

            this.imageUrl = detailsDTO.getGoodsPic();

            // schemeUrl and skuNo get the same Gson JSON of the open-goods-details object, so they
            // hold equal text unless one is set again later.
            this.schemeUrl =  GsonUtil.toJson(detailsDTO.getOpenGoodsDetailsDto());

            this.skuNo = GsonUtil.toJson(detailsDTO.getOpenGoodsDetailsDto());
            Map<String,Object> map = new HashMap<>();
            // getOpenGoodsDetailsDto() must be non-null: this line and the next dereference it and
            // would throw NullPointerException.
            map.put("pathname",detailsDTO.getOpenGoodsDetailsDto().getMiniProgram_pathname());
            map.put("query",detailsDTO.getOpenGoodsDetailsDto().getQuery());
            // Produces a JSON object with keys pathname and query. For example, pathname "p" and
            // query "q" give {"pathname":"p","query":"q"}, with key order following the HashMap.
            this.skip = JSON.toJSONString(map);
        }

        public String getSkuNo() {
            return skuNo;
        }

        /**
         * Unlike the other ExtPara setters this one returns void, so it cannot be chained.
         */
        public void setSkuNo(String skuNo) {
            this.skuNo = skuNo;
        }

        public String getContent() {
            return content;
        }

        public ExtPara setContent(String content) {
            this.content = content;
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

        public String getCardType() {
            return cardType;
        }

        public ExtPara setCardType(String cardType) {
            this.cardType = cardType;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public ExtPara setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getSkuId() {
            return skuId;
        }

        public ExtPara setSkuId(String skuId) {
            this.skuId = skuId;
            return this;
        }

        public String getType() {
            return type;
        }

        public ExtPara setType(String type) {
            this.type = type;
            return this;
        }
    }
}
