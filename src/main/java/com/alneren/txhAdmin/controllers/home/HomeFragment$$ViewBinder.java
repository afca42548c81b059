/*
 * Finds the view pager and sliding tab strip of HomeFragment in its layout, assigns them to its
 * fields and clears both on unbind.
 */
package com.alneren.txhAdmin.controllers.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.view.slidingTab.SlidingTabLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is missing, so the layout must
    // contain both R.id.pager and R.id.tab_layout.
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.tab_layout, "field 'slidingTabLayout'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.slidingTabLayout = null;
  }
}
