/*
 * Gson adapter that writes a Time as its epoch milliseconds and reads that number back into a new
 * Time.
 */
package com.mx.obverel.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class TimeAdapter extends TypeAdapter<Time>{

	@Override
	public void write(JsonWriter out, Time value) throws IOException {
		out.value(value.getMilliseconds());
	}

	@Override
	public Time read(JsonReader in) throws IOException {
		long milliseconds = in.nextLong();
		return new Time(milliseconds);
	}

}
