package com.mx.obverel.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MoneyAdapter extends TypeAdapter<Money> {

    @Override
    public void write(JsonWriter out, Money value) throws IOException {
        // Negative amounts are written as 0.0; a null value is not handled here.
        if (value.getValue() < 0){
            out.value(0.0);
        } else {
            out.value(value.getValue());
        }
    }

    @Override
    public Money read(JsonReader in) throws IOException {
        double value = 0;
        // A null token is consumed and read as null; a non-numeric token is reported as a syntax
        // error.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            value = in.nextDouble();
        } catch (NumberFormatException | IllegalStateException e){
            throw new JsonSyntaxException(e);
        }
        return new Money(value);
    }
}
