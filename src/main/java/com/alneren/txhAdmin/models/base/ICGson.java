/*
 * Lazily builds one Gson that applies BooleanSerializer to boolean fields. Both types are
 * registered because Gson matches adapters by exact type.
 */
package com.alneren.txhAdmin.models.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ICGson {
    private static Gson gson;

    public static Gson getInstance() {
        if (gson != null)
            return gson;

        GsonBuilder gb = new GsonBuilder();
        BooleanSerializer bs = new BooleanSerializer();
        gb.registerTypeAdapter(Boolean.class, bs);
        gb.registerTypeAdapter(boolean.class, bs);
        gson = gb.create();

        return gson;
    }
}
