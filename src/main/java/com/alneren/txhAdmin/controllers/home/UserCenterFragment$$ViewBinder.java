/*
 * Finds the settings recycler view of UserCenterFragment and attaches a click listener to the
 * switch account button that leads to onClickLogout.
 */
package com.alneren.txhAdmin.controllers.home;

import android.view.View;

import butterknife.ButterKnife;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView;

public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // The button is not stored in a field, so unbind clears only the recycler view.
    view = finder.findRequiredView(source, R.id.btnSwitchAccount, "method 'onClickLogout'");
    view.setOnClickListener(new LogoutClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
