package com.mx.obverel.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MoneyAdapter extends TypeAdapter<Money> {

    @Override
    public void write(JsonWriter out, Money value) throws IOException {
        // Amounts below 1, including negatives and fractions such as 0.5, are written as 0.0; a
        // null value is not handled here.
        if (value.getValue() < 1){
            out.value(0.0);
        } else {
            out.value(value.getValue());
        }
    }

    @Override
    public Money read(JsonReader in) throws IOException {
        double value = 0;
        // Any read failure, such as a string or null token, leaves the value at 0, so bad input
        // becomes Money(0).
        try {
            value = in.nextDouble();
        } catch (Exception e){
            String message = e.getMessage();
        }
        return new Money(value);
    }
}
