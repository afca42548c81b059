/*
 * Reads and writes booleans in a JSON form where the server uses 1 and 0. Reading accepts a
 * number, where only 1 is true and 2 gives false, or a JSON boolean. Any value that fits neither
 * becomes false. Writing always emits 1 or 0.
 */
package com.alneren.txhAdmin.models.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Boolean ret;
        try {
            ret = json.getAsInt() == 1;
        } catch (Exception e) {
            try {
                // Reached when the value can't be read as an int, for example true, which fails
                // integer parsing and is then read as a boolean.
                ret = json.getAsBoolean();
            } catch (Exception e2) {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src ? 1 : 0);
    }
}
