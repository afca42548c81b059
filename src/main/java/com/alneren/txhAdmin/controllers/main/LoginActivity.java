/*
 * Shows the login form and sends the typed account and password to the login request, with a
 * progress dialog up in the meantime. The static afterLoginSuccess is the common tail of every
 * successful login: it broadcasts the login to the screens and then, when needed, binds the push
 * ids that PushReceiver saved.
 */
package com.alneren.txhAdmin.controllers.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.UUBaseActivity;
import com.alneren.txhAdmin.service.APIPublicRequest;
import com.alneren.txhAdmin.service.APIUserRequest;
import com.alneren.txhAdmin.utils.Pref;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.json.JSONObject;

public class LoginActivity extends UUBaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.etAccount)
    EditText etAccount;

    @Bind(R.id.etPassword)
    EditText etPassword;

    /**
     * Checked: the account is saved for the automatic login at the next start.
     */
    @Bind(R.id.checkBox)
    CheckBox checkBox;

    public static void startInstance(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Shared by every login: tells the screens that an admin is logged in, then binds this
     * device's push ids to the admin, once, if the push service has handed them over.
     */
    public static void afterLoginSuccess(Context context, JSONObject response) {
        // The broadcast goes out first, so the screens update even when the push binding below is
        // skipped.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("USER_LOGIN"));

        String userId = Pref.getString("push.userId", context);
        String channelId = Pref.getString("push.channelId", context);
        // Skipped when the flag says the ids are already bound, or when either id is missing; for
        // example, a saved userId with no channelId yet sends nothing.
        if (Pref.getBoolean("push.isBind", false, context) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelId)) {
            return;
        }
        // The bind request runs in the background, so this method returns before its reply
        // arrives.
        APIPublicRequest.setBaiduPush(context, userId, channelId, new BaiduPushBindCallback(context));
    }

    @Override
    protected void bindParam(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, or the views to bind are not there yet.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.btnLogin)
    void onClickLogin() {
        String password = etPassword.getText().toString();
        MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        // The typed password goes both to the request and to the callback.
        APIUserRequest.login(mContext, etAccount.getText().toString(), password, new LoginSuccessCallback(this, password, dialog));
    }
}
