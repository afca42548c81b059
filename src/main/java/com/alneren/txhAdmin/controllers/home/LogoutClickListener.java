package com.alneren.txhAdmin.controllers.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Passes "switch account" clicks to the fragment; the debouncing base class ignores rapid repeat
 * clicks.
 */
class LogoutClickListener extends DebouncingOnClickListener {
  final UserCenterFragment$$ViewBinder viewBinder;
  final UserCenterFragment fragment;

  LogoutClickListener(UserCenterFragment$$ViewBinder viewBinder, UserCenterFragment fragment) {
    this.viewBinder = viewBinder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickLogout();
  }
}
