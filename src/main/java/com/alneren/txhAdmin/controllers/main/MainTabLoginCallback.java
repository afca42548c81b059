package com.alneren.txhAdmin.controllers.main;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.json.JSONObject;

/**
 * Re-login started from the main tab screen. It always saves with true, not a checkbox value, and
 * leaves the activity open on success.
 */
class MainTabLoginCallback implements ICHttpManager.HttpServiceRequestCallBack {
  final MainTabActivity activity;
  final String account;
  final MaterialDialog dialog;

  MainTabLoginCallback(MainTabActivity mainTabActivity, String str, MaterialDialog materialDialog) {
    this.activity = mainTabActivity;
    this.account = str;
    this.dialog = materialDialog;
  }

  @Override
  public void onSuccess(Object obj, JSONObject jSONObject) {
    LoginUser.getInstance(this.activity.mContext).save(this.activity.mContext, jSONObject, this.account, true);
    LoginActivity.afterLoginSuccess(this.activity.mContext, jSONObject);
    SystemUtil.hideHud(this.dialog);
  }

  @Override
  public void onFailure(Object obj, JSONObject jSONObject) {
    // On failure it shows a toast and opens the login screen.
    SystemUtil.hideHud(this.dialog);
    SystemUtil.showError(this.activity.mContext, SystemUtil.ShowAs.SHOW_AS_TOAST, R.string.error_login_pattern, jSONObject);
    LoginActivity.startInstance(this.activity.mContext);
  }
}
