/*
 * Home screen with three swipeable tabs for the school market, column and ad lists, which also
 * connects and disconnects chat as the user logs in and out. onCreate registers a local receiver
 * whose login and logout broadcasts go to connectRongCloud and disconnectRongCloud, and onDestroy
 * unregisters it. onCreateView builds the tab list, gives it to a pager adapter that creates each
 * tab's fragment by class name, and links the pager to the tab strip. connectRongCloud fetches a
 * chat token for the current user, and TokenRequestCallback connects with the result.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.UUBaseFragment;
import com.alneren.txhAdmin.controllers.home.SchoolMarket.SchoolMarketOrderListFragment;
import com.alneren.txhAdmin.controllers.main.UUStarApplication;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.service.APIPublicRequest;
import com.alneren.txhAdmin.view.slidingTab.SlidingTabLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HomeFragment extends UUBaseFragment {

    @Bind(R.id.pager)
    ViewPager viewPager;

    @Bind(R.id.tab_layout)
    SlidingTabLayout slidingTabLayout;

    /**
     * Created with the fragment and used by both onCreate and onDestroy, so the same instance is
     * registered and unregistered.
     */
    BroadcastReceiver loginReceiver = new LoginStateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_LOGIN");
        filter.addAction("USER_LOGOUT");
        // The receiver lives from onCreate to onDestroy, not only while the view exists, and gets
        // broadcasts sent through the local manager of this app.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(loginReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home, container, false);
        ButterKnife.bind(this, view);

        // The order of this list fixes page positions: 0 school market, 1 column list, 2 ad list.
        List<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.title_school_market), SchoolMarketOrderListFragment.class));
        tabItems.add(new TabItem(getString(R.string.title_statistics_column), ColumnListFragment.class));
        tabItems.add(new TabItem(getString(R.string.title_statistics_ad), AdListFragment.class));

        HomeTopTabsAdapter topTabsAdapter = new HomeTopTabsAdapter(getChildFragmentManager(), tabItems);
        viewPager.setAdapter(topTabsAdapter);
        // The limit equals the tab count, 3, so every tab's fragment stays alive once created
        // instead of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(tabItems.size());
        // Tabs share the strip width equally, and the colorizer paints every indicator white.
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setCustomTabColorizer(new IndicatorColorizer(this));
        slidingTabLayout.setViewPager(viewPager);

        return view;
    }

    /**
     * Reopens the URI of the last push message kept by the application, if there is one, by
     * starting an implicit intent that carries only that data, so the system picks the matching
     * activity.
     */
    final void openLastPushMessage() {
        final UUStarApplication app = (UUStarApplication) getActivity().getApplicationContext();
        Uri uri = app.getLastPushMessageIntentData();
        if (uri == null)
            return;

        Timber.e("Home fragment, last uri = %s", uri.getPath());
        Intent intent = new Intent();
        intent.setData(uri);
        startActivity(intent);
    }

    final void connectRongCloud() {
        // The request is asynchronous; success and failure arrive in TokenRequestCallback, which
        // connects only when a non-empty token comes back.
        APIPublicRequest.fetchRongCloudToken(mContext, LoginUser.getInstance(mContext).getUserId(), new TokenRequestCallback(this));
    }

    final void disconnectRongCloud() {
        RongIM.getInstance().disconnect();
    }

    /**
     * Pager adapter over the fixed tab list; it creates each page's fragment on demand from that
     * TabItem's class.
     */
    public class HomeTopTabsAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;
        List<TabItem> tabItems;

        public HomeTopTabsAdapter(FragmentManager fm, List<TabItem> items) {
            super(fm);
            this.fragmentManager = fm;
            this.tabItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragment.instantiate needs a public no-argument constructor on each tab class.
            return Fragment.instantiate(mContext, tabItems.get(position).fragmentClass.getName());
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).title;
        }

        // Fragments still held by the fragment manager are reported as removed, so the pager re-creates them.
        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());
            if (fragments.contains(fragment))
                return POSITION_NONE;
            return POSITION_UNCHANGED;
        }
    }

    /**
     * Pairs a tab title with the fragment class whose instance fills that page.
     */
    public class TabItem {
        String title;
        Class fragmentClass;

        public TabItem(String title, Class fragmentClass) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }
}
