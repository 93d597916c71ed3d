package com.privonia.nativ.geo;

/**
 * Location provider; the reply passed to the callback follows the JSON shape documented on locate.
 */
public interface Igeo {
        /**
         * 获取地理位置信息
         * {
         *          "addr":"...",
         *          "city.name":"...",
         *          "city.id":"...",
         *          "cityCode":"...",
         *          "name":"...",
         *          "shopid":"..."
         * }
         * @param callBack
         */
        void locate(IGeoManager.CallBack callBack);

}
