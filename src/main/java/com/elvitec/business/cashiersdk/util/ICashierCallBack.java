/*
 * Receives a payment outcome: a GCashierApi result code and message.
 */
package com.elvitec.business.cashiersdk.util;

public interface ICashierCallBack {
   void onResult(int resultCode,String resultStr);
}
