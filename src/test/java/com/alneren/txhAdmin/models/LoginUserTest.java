/*
 * Covers the Pref helper and the stored LoginUser singleton. The first test checks the defaults
 * for missing keys and a round trip of each stored type. The second saves a login from a
 * server-style JSON and reads it back from storage after a save, a logout and a clear.
 */
package com.alneren.txhAdmin.models;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.utils.Pref;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

public class LoginUserTest extends AppTestBase {

    @Test
    public void prefDefaultsAndRoundTrips() {
        // A missing key reads as an empty string or -1, not null or 0.
        assertEquals("", Pref.getString("missing", app));
        assertEquals(-1, Pref.getInt("missing", app));
        Pref.saveString("s", "v", app);
        Pref.saveInt("i", 7, app);
        // 1L << 40 is above the int range, so the round trip shows that saveLong keeps more than
        // 32 bits.
        Pref.saveLong("l", app, 1L << 40);
        Pref.saveBoolean("b", true, app);
        assertEquals("v", Pref.getString("s", app));
        assertEquals(7, Pref.getInt("i", app));
        assertEquals(1L << 40, Pref.getLong("l", app, 0));
        assertTrue(Pref.getBoolean("b", false, app));
    }

    @Test
    public void saveLogoutClear() throws Exception {
        LoginUser.getInstance(app).save(app, new JSONObject("{\"member\":{\"admin_id\":1,\"name\":\"admin\","
                + "\"nickname\":\"n\",\"avatar\":\"a\",\"schools\":[{\"school_id\":1,\"name\":\"s\"}]}}"), "pwd", true);
        LoginUser user = reread();
        assertTrue(user.isLogin());
        assertEquals(1, user.getUserId());
        assertEquals("admin", user.getName());
        assertEquals("pwd", user.getPassword());
        assertTrue(user.isAutoLogin());
        assertEquals(1, user.getSchools().size());
        assertEquals(1, user.getSchools().get(0).schoolId);
        assertEquals("s", user.getSchools().get(0).name);

        // Logout keeps the id and password but turns auto-login off; only clear removes the login
        // so that isLogin is false.
        user.logout(app);
        user = reread();
        assertEquals(1, user.getUserId());
        assertEquals("pwd", user.getPassword());
        assertFalse(user.isAutoLogin());

        user.clear(app);
        assertFalse(reread().isLogin());
    }

    /** Reads the login back from the stored preferences, as a new process would. */
    private LoginUser reread() throws Exception {
        // The private field is found by name through reflection, so renaming it makes this helper
        // throw NoSuchFieldException.
        Field field = LoginUser.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
        return LoginUser.getInstance(app);
    }
}
