/*
 * Timer task that cancels SystemUtil's shared toast and then notifies the optional callback.
 */
package com.alneren.txhAdmin.utils;

import java.util.TimerTask;

final class ToastDismissTask extends TimerTask {

    final SystemUtil.ToastCallback callback;

    ToastDismissTask(SystemUtil.ToastCallback toastCallback) {
        callback = toastCallback;
    }

    @Override
    public void run() {
        if (SystemUtil.currentToast != null) {
            SystemUtil.currentToast.cancel();
        }
        if(callback != null) {
            callback.onToastDismiss();
            // Without a callback, the cancelled Toast stays cached and the next showToast reuses
            // it.
            SystemUtil.currentToast = null;
        }
    }
}
