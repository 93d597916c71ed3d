/*
 * Picks the goods root URL for a build type name.
 */
package com.privonia.nativ.gmimchat;

public class ChatNetWorkCommonUtils {


    /*获取商品相关的Host
     *
     */
    public static String getChatGoodsHost(String buildType) {
        String host;
        // "debug" maps to the SIT URL, not GOODS_ROOT_URL_DEBUG, and any unknown value maps to
        // release; a null buildType throws NullPointerException from the string switch.
        switch (buildType) {
            case Constants.GOODS_BUILD_TYPE_DEBUG:
                host = Constants.GOODS_ROOT_URL_SIT;
                break;
            case Constants.GOODS_BUILD_TYPE_SIT:
                host = Constants.GOODS_ROOT_URL_SIT;
                break;
            case Constants.GOODS_BUILD_TYPE_UAT:
                host = Constants.GOODS_ROOT_URL_UAT;
                break;
            case Constants.GOODS_BUILD_TYPE_RELEASE:
                host = Constants.GOODS_ROOT_URL_RELEASE;
                break;
            default:
                host = Constants.GOODS_ROOT_URL_RELEASE;
                break;
        }
        return host;
    }

}
