package mapsdk.deep.com.entity;

import com.google.gson.JsonElement;

/**
 * A message the page posts: {@code {type, value}}. The value may come as a string or as JSON;
 * {@link #getValue()} gives a string as it is and anything else as its JSON text.
 */
public class BaseBindMessage {
    private String type;
    private JsonElement value;

    public String getType() {
        return type;
    }

    public String getValue() {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return value.getAsString();
        }
        return value.toString();
    }
}
