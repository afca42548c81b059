package com.alneren.txhAdmin.controllers.main;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.json.JSONObject;

/**
 * Login from the login screen. Success saves the account with the checkbox's state, runs the
 * shared post-login setup, then hides the dialog and closes the screen.
 */
class LoginSuccessCallback implements ICHttpManager.HttpServiceRequestCallBack {
    final LoginActivity activity;
    final String account;
    final MaterialDialog dialog;

    LoginSuccessCallback(LoginActivity loginActivity, String str, MaterialDialog materialDialog) {
      this.activity = loginActivity;
      this.account = str;
      this.dialog = materialDialog;
    }

    @Override
    public void onSuccess(Object obj, JSONObject jSONObject) {
      LoginUser.getInstance(this.activity.mContext).save(this.activity.mContext, jSONObject, this.account, this.activity.checkBox.isChecked());
      LoginActivity.afterLoginSuccess(this.activity.mContext, jSONObject);
      SystemUtil.hideHud(this.dialog);
      this.activity.finish();
    }

    @Override
    public void onFailure(Object obj, JSONObject jSONObject) {
      // The activity stays open so the user can retry; the error shows as a snackbar.
      SystemUtil.hideHud(this.dialog);
      SystemUtil.showError(this.activity.mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR, R.string.error_login_pattern, jSONObject);
    }
}
