/*
 * Supplies the tab strip indicator color, returning platform white for every position, resolved
 * through the home fragment's context on each call.
 */
package com.alneren.txhAdmin.controllers.home;

import android.support.v4.content.ContextCompat;

import com.alneren.txhAdmin.view.slidingTab.SlidingTabLayout;

class IndicatorColorizer implements SlidingTabLayout.TabColorizer {
    final HomeFragment fragment;

    IndicatorColorizer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getIndicatorColor(int position) {
        return ContextCompat.getColor(fragment.mContext, android.R.color.white);
    }
}
