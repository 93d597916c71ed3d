/*
 * Maps an order record's state, delivery type and refund type to the status label shown for it,
 * trying three lookup tables in turn.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.text.TextUtils;

import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;

public class OrderStateUtils {

    /**
     * Label order: state by delivery type first, then the state for any other delivery type,
     * then the state by itself. Returns null for a state not listed.
     */
    public static String getState(OrderListBean.RecordsBean recordsBean) {
        // deliverType and state must be non-null, since a switch on a null String throws
        // NullPointerException.
        String statusName = orderStateNameConsumeExpress(recordsBean.getDeliverType(), recordsBean.getState());
        if (!TextUtils.isEmpty(statusName)) {
            return statusName;
        }
        // This is reached for a delivery type outside the four in the first table, or a state that
        // table lacks. It uses the self-pickup wording: an unlisted delivery type with state
        // RECEIVING gives 待自提, the same as SELF.
        statusName = orderStateNameConsumeOther(recordsBean.getState());
        if (!TextUtils.isEmpty(statusName)) {
            return statusName;
        }
        // Only states both tables miss reach this switch, e.g. EXPRESS with COMPLETE or NOT_PAYED.
        switch (recordsBean.getState()) {
            case "NOT_PAYED":
                statusName = "待付款";
                break;
            case "EXPIRE":
            case "CANCEL":
            case "STOCKUP_CANCEL":
            case "PAID_CANCEL":
                statusName = "已取消";
                break;
            case "PAID":
            case "STOCKUP_PENDING_PART_DELIVERY":
                statusName = "待接单";
                break;
            case "PART_DELIVERY":
                statusName = "部分备货";
                break;
            case "COMPLETE":
                // A complete order whose refundType is ALL counts as cancelled: COMPLETE with a
                // full refund gives 已取消 rather than 已完成.
                if ("ALL".equals(recordsBean.getRefundType())) {
                    statusName = "已取消";
                } else {
                    statusName = "已完成";
                }
                break;
        }
        return statusName;
    }

    private static String orderStateNameConsumeExpress(String deliverType, String state) {
        String val = null;
        // Express and mall orders word the later states as awaiting shipment and awaiting receipt.
        // Self-pickup and no-delivery orders word them as awaiting stock preparation and awaiting
        // pickup. STOCKUP_PENDING reads the same for all four.
        switch (deliverType) {
            case "EXPRESS":
            case "MALL":
                if ("STOCKUP_PENDING".equals(state)) {
                    val = "待接单";
                } else if ("DELIVERY_PENDING".equals(state)) {
                    val = "待发货";
                } else if ("RECEIVING".equals(state)) {
                    val = "待收货";
                }
                break;
            case "SELF":
            case "NONE":
                if ("STOCKUP_PENDING".equals(state)) {
                    val = "待接单";
                } else if ("DELIVERY_PENDING".equals(state)) {
                    val = "待备货";
                } else if ("RECEIVING".equals(state)) {
                    val = "待自提";
                }
                break;
        }
        return val;
    }

    /**
     * Switches on the order state, whatever the delivery type, and gives a label for the states
     * listed.
     */
    private static String orderStateNameConsumeOther(String state) {
        String val = null;
        switch (state) {
            case "STOCKUP_PENDING":
                val = "待接单";
                break;
            case "DELIVERY_PENDING":
                val = "待备货";
                break;
            case "RECEIVING":
                val = "待自提";
                break;
        }
        return val;
    }
}
