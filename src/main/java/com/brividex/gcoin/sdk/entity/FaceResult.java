/*
 * Carries a payment order number, order id and face code on top of BaseResultBean's fields. The
 * snake_case field names serve as the JSON keys when Gson fills it, for example through
 * JsonUtils.jsonToBean.
 */
package com.brividex.gcoin.sdk.entity;

public class FaceResult extends BaseResultBean {

    private String pay_order_number;
    private String pay_order_id;
    private String face_code;

    public String getPay_order_number() {
        return pay_order_number;
    }

    public void setPay_order_number(String pay_order_number) {
        this.pay_order_number = pay_order_number;
    }

    public String getPay_order_id() {
        return pay_order_id;
    }

    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public String getFace_code() {
        return face_code;
    }

    public void setFace_code(String face_code) {
        this.face_code = face_code;
    }
}
