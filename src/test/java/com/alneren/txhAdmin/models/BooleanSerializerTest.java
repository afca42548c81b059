/*
 * Checks the boolean mapping of the shared ICGson instance. On reading, 1 and true give true,
 * while 0, false, a string and an object give false. On writing, true and false become 1 and 0.
 */
package com.alneren.txhAdmin.models;

import com.alneren.txhAdmin.models.base.ICGson;

import org.junit.Test;

import static org.junit.Assert.*;

public class BooleanSerializerTest {
    static class Flags {
        boolean on;
        Boolean boxed;
    }

    /**
     * Both fields get the same JSON value and must decode alike, so each case checks the primitive
     * and boxed paths together.
     */
    private static boolean read(String value) {
        Flags flags = ICGson.getInstance().fromJson("{\"on\":" + value + ",\"boxed\":" + value + "}", Flags.class);
        assertEquals(flags.on, flags.boxed);
        return flags.on;
    }

    @Test
    public void readsNumbersBooleansAndGarbage() {
        assertTrue(read("1"));
        assertFalse(read("0"));
        assertTrue(read("true"));
        assertFalse(read("false"));
        assertFalse(read("\"yes\""));
        assertFalse(read("{}"));
    }

    @Test
    public void writesOneAndZero() {
        Flags flags = new Flags();
        flags.on = true;
        flags.boxed = false;
        assertEquals("{\"on\":1,\"boxed\":0}", ICGson.getInstance().toJson(flags));
    }
}
