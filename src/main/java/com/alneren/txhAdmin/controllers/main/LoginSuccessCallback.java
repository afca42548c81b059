/*
 * Completes a login started from LoginActivity. On success it stores the user with the entered
 * password and the checkbox state, runs afterLoginSuccess, hides the progress dialog and closes
 * the activity. On failure it hides the dialog and shows the error in a snackbar.
 */
package com.alneren.txhAdmin.controllers.main;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.json.JSONObject;

class LoginSuccessCallback implements ICHttpManager.HttpServiceRequestCallBack {
    final LoginActivity activity;
    final String password;
    final MaterialDialog dialog;

    LoginSuccessCallback(LoginActivity activity, String password, MaterialDialog dialog) {
      this.activity = activity;
      this.password = password;
      this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object originalResponse, JSONObject response) {
      LoginUser.getInstance(this.activity.mContext).save(this.activity.mContext, response, this.password, this.activity.checkBox.isChecked());
      LoginActivity.afterLoginSuccess(this.activity.mContext, response);
      SystemUtil.hideHud(this.dialog);
      // The login screen closes only after the user has been saved and the dialog hidden.
      this.activity.finish();
    }

    @Override
    public void onFailure(Object originalResponse, JSONObject response) {
      SystemUtil.hideHud(this.dialog);
      SystemUtil.showError(this.activity.mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR, R.string.error_login_pattern, response);
    }
}
