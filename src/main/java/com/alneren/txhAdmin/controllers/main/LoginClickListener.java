/*
 * Forwards taps on the login control to LoginActivity.onClickLogin; the butterknife debouncing
 * base class ignores rapid repeat clicks, so one burst of taps triggers a single call.
 */
package com.alneren.txhAdmin.controllers.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginClickListener extends DebouncingOnClickListener {
  final LoginActivity$$ViewBinder viewBinder;
  final LoginActivity activity;

  LoginClickListener(LoginActivity$$ViewBinder viewBinder, LoginActivity activity) {
    this.viewBinder = viewBinder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickLogin();
  }
}
