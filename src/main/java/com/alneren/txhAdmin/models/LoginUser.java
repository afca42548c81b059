/*
 * Keeps the signed-in admin's profile in one shared instance that mirrors preferences stored under
 * "member.*" keys. Each method that changes state (clear, logout, both save overloads) writes
 * preferences first and then calls init, which reloads every field from storage, so the fields
 * always match what was last persisted. The list of schools is stored as a JSON string and parsed
 * with the shared ICGson instance. getInstance should run first, because init returns the static
 * instance rather than this.
 */
package com.alneren.txhAdmin.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.alneren.txhAdmin.models.base.ICGson;
import com.alneren.txhAdmin.utils.Pref;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUser implements Serializable {

    /**
     * Gson maps the JSON key "admin_id" to this field; isLogin treats any value above zero as
     * signed in.
     */
    @SerializedName("admin_id")
    int userId;
    String name;
    String nickname;
    String password;
    boolean autoLogin;
    String avatar;
    List<School> schools;

    private static LoginUser mInstance;

    /**
     * Synchronized so that concurrent first calls create and load only one instance.
     */
    public synchronized static LoginUser getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginUser();
            mInstance.init(context);
        }

        return mInstance;
    }

    public boolean isLogin() {
        return userId > 0;
    }

    /**
     * Resets every stored key, including the id to 0, then reloads, so isLogin returns false
     * afterwards.
     */
    public LoginUser clear(Context context) {
        Pref.saveInt("member.userId", 0, context);
        Pref.saveString("member.name", null, context);
        Pref.saveString("member.schools", null, context);
        Pref.saveString("member.password", null, context);
        Pref.saveString("member.nickname", null, context);
        Pref.saveString("member.avatar", null, context);
        Pref.saveBoolean("member.autologin", false, context);

        return init(context);
    }

    /**
     * Only auto-login is switched off; the stored id, name and password stay, so isLogin still
     * returns true after this call.
     */
    public LoginUser logout(Context context) {
        Pref.saveBoolean("member.autologin", false, context);

        return init(context);
    }

    private LoginUser init(Context context) {
        userId = Pref.getInt("member.userId", context);
        name = Pref.getString("member.name", context);
        password = Pref.getString("member.password", context);
        nickname = Pref.getString("member.nickname", context);
        avatar = Pref.getString("member.avatar", context);
        autoLogin = Pref.getBoolean("member.autologin", false, context);

        // A null stored string, as written by clear or by save when "schools" is absent, leaves
        // schools null instead of an empty list.
        String schoolJst = Pref.getString("member.schools", context);
        if (schoolJst != null) {
            schools = ICGson.getInstance().fromJson(schoolJst, new TypeToken<List<School>>(){}.getType());
        } else {
            schools = null;
        }

        return mInstance;
    }

    /**
     * Expects a "member" object in the response. optInt gives 0 when "admin_id" is missing, which
     * leaves the user logged out, and optString gives "" for missing text. Password and auto-login
     * are not touched here.
     */
    public LoginUser save(Context context, JSONObject jso) {
        JSONObject member = jso.optJSONObject("member");
        Pref.saveInt("member.userId", member.optInt("admin_id"), context);
        Pref.saveString("member.name", member.optString("name"), context);
        Pref.saveString("member.nickname", member.optString("nickname"), context);
        Pref.saveString("member.avatar", member.optString("avatar"), context);

        JSONArray school = member.optJSONArray("schools");
        if (school == null) {
            this.schools = null;
            Pref.saveString("member.schools", null, context);
        } else {
            // The array is parsed with ICGson and written back with the same instance, so the
            // stored form is exactly what init later parses.
            this.schools = ICGson.getInstance().fromJson(school.toString(), new TypeToken<List<School>>(){}.getType());
            String jst = ICGson.getInstance().toJson(this.schools);
            Pref.saveString("member.schools", jst, context);
        }

        return init(context);
    }

    /**
     * Runs the profile save (which already reloads once), then stores the password and auto-login
     * flag and reloads again so those two fields are current.
     */
    public LoginUser save(Context context, JSONObject jso, String pwd, boolean isLogin) {
        save(context, jso);
        Pref.saveString("member.password", pwd, context);
        Pref.saveBoolean("member.autologin", isLogin, context);

        return init(context);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
