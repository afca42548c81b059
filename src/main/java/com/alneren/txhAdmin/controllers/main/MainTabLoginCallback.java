/*
 * Completes a login started from MainTabActivity. On success it saves the user with the password
 * and a fixed true flag, runs the shared post-login step, and leaves the tab screen open. On
 * failure it shows the error as a toast and opens the login screen.
 */
package com.alneren.txhAdmin.controllers.main;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.json.JSONObject;

class MainTabLoginCallback implements ICHttpManager.HttpServiceRequestCallBack {
  final MainTabActivity activity;
  final String password;
  final MaterialDialog dialog;

  MainTabLoginCallback(MainTabActivity activity, String password, MaterialDialog dialog) {
    this.activity = activity;
    this.password = password;
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(Object originalResponse, JSONObject response) {
    // Unlike LoginSuccessCallback, the fourth argument here is always true rather than a checkbox
    // state.
    LoginUser.getInstance(this.activity.mContext).save(this.activity.mContext, response, this.password, true);
    LoginActivity.afterLoginSuccess(this.activity.mContext, response);
    SystemUtil.hideHud(this.dialog);
  }

  @Override
  public void onFailure(Object originalResponse, JSONObject response) {
    SystemUtil.hideHud(this.dialog);
    SystemUtil.showError(this.activity.mContext, SystemUtil.ShowAs.SHOW_AS_TOAST, R.string.error_login_pattern, response);
    LoginActivity.startInstance(this.activity.mContext);
  }
}
