/*
 * Holds one page of order records, with no paging fields of its own. Each RecordsBean keeps its
 * items as a JSON string that has to be parsed into SKUItem objects apart from this class.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class OrderListBean {

    /**
     * Stays null when the reply has no records field.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One order: shop name(s), state, delivery and refund type, amount and its items (a JSON array of SKUItem).
     */
    public static class RecordsBean {
        private String shopName;
        private String state;
        private String deliverType;
        private String refundType;
        /**
         * The paid amount is text and is never parsed here.
         */
        private String payAmount;
        /**
         * A JSON array in text form. For example, [{"skuName":"Tea","mainPicUrl":"p.png"}] parses
         * to one SKUItem.
         */
        private String itemAbstractJson;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getDeliverType() {
            return deliverType;
        }

        public void setDeliverType(String deliverType) {
            this.deliverType = deliverType;
        }

        public String getRefundType() {
            return refundType;
        }

        public void setRefundType(String refundType) {
            this.refundType = refundType;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getItemAbstractJson() {
            return itemAbstractJson;
        }

        public void setItemAbstractJson(String itemAbstractJson) {
            this.itemAbstractJson = itemAbstractJson;
        }
    }

    /**
     * One item of an order.
     */
    public static class SKUItem {
        /**
         * Not referenced by any field of RecordsBean. It is the element type to parse
         * itemAbstractJson into.
         */
        private String skuName;
        private String mainPicUrl;

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getMainPicUrl() {
            return mainPicUrl;
        }

        public void setMainPicUrl(String mainPicUrl) {
            this.mainPicUrl = mainPicUrl;
        }
    }
}
