/*
 * Clears the activity's exit flag when the "press again to exit" toast is dismissed, so the next
 * back press starts the two-press cycle over.
 */
package com.alneren.txhAdmin.controllers.base;

import com.alneren.txhAdmin.utils.SystemUtil;

class ExitToastCallback implements SystemUtil.ToastCallback {
    final UUBaseActivity activity;

    ExitToastCallback(UUBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToastDismiss() {
        activity.exitFlag = null;
    }
}
