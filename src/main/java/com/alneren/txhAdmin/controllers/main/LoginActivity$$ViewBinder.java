/*
 * Binds LoginActivity's annotated views by id and sets the login button's click handler;
 * LoginActivity calls bind after setContentView, so the ids exist by then.
 */
package com.alneren.txhAdmin.controllers.main;

import android.view.View;

import butterknife.ButterKnife;

import com.alneren.txhAdmin.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent from the layout, and its message names
    // the field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.etAccount, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.etAccount, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'onClickLogin'");
    // The button is kept in no field; it is reached only through this listener, built with the
    // binder and the activity.
    view.setOnClickListener(new LoginClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    // Clears only the four fields; the button's listener stays set.
    target.toolbar = null;
    target.etAccount = null;
    target.etPassword = null;
    target.checkBox = null;
  }
}
