/*
 * Creates a Gson that reads and writes Money and Time through their own type adapters instead of
 * field reflection.
 */
package com.mx.obverel.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 接口使用的Gson：金额与时间按各自的TypeAdapter读写
 */
public class GsonFactory {

    public static Gson newGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Money.class, new MoneyAdapter())
                .registerTypeAdapter(Time.class, new TimeAdapter())
                .create();
    }
}
