/*
 * Builds the tab bar and one fragment per tab, keeping the fragments in tab order so that a tab's
 * position indexes them directly. Switching tabs shows the chosen fragment and hides the rest in
 * one transaction. At start it either logs in again with the stored account or opens the login
 * screen over itself. From onCreate to onDestroy it flags the application, so a tapped push
 * notification opens its link at once.
 */
package com.alneren.txhAdmin.controllers.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.UUBaseActivity;
import com.alneren.txhAdmin.controllers.home.ConversationListStaticFragment;
import com.alneren.txhAdmin.controllers.home.HomeFragment;
import com.alneren.txhAdmin.controllers.home.UserCenterFragment;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.service.APIUserRequest;
import com.alneren.txhAdmin.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: home, messages and the user centre as bottom tabs. All three fragments are made
 * at once and only shown or hidden, so each hears the login broadcasts from the start.
 */
public class MainTabActivity extends UUBaseActivity implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    /**
     * Index i here and in TAB_TITLES makes tab i, so both arrays must keep the same length and
     * order.
     */
    static final Class[] TAB_FRAGMENTS = {HomeFragment.class, ConversationListStaticFragment.class, UserCenterFragment.class};
    static final int[] TAB_TITLES = {R.string.tab_home, R.string.tab_message, R.string.tab_user_center};

    TabLayout tabLayout;
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void bindParam(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        setPressBackToExit(true);
        ((UUStarApplication) getApplication()).setMainActivityRunning(true);

        tabLayout = (TabLayout) findViewById(R.id.mainTabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[i]));
            // The tag finds a fragment that the manager restored along with a recreated activity,
            // so no second copy is added.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragment == null) {
                // instantiate creates the fragment from its class name, which needs a public
                // no-argument constructor.
                fragment = Fragment.instantiate(this, TAB_FRAGMENTS[i].getName());
                transaction.add(R.id.tabContent, fragment, "tab" + i);
            }
            fragments.add(fragment);
        }
        transaction.commit();
        // Runs before the listener is added, so the first tab's content shows without any
        // onTabSelected call.
        showTab(0);
        tabLayout.addOnTabSelectedListener(this);

        // A saved account that asked for automatic login logs in again; otherwise the admin logs
        // in by hand.
        LoginUser user = LoginUser.getInstance(mContext);
        // Both flags are needed; a stored login without automatic login still goes to the login
        // screen.
        if (user.isLogin() && user.isAutoLogin()) {
            MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
            APIUserRequest.login(mContext, user.getName(), user.getPassword(), new MainTabLoginCallback(this, user.getPassword(), dialog));
        } else {
            LoginActivity.startInstance(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UUStarApplication) getApplication()).setMainActivityRunning(false);
    }

    public void setCurrentTab(int index) {
        // Selecting through the tab bar calls onTabSelected, which shows the content, so bar and
        // content stay in step; index must be 0 to 2.
        tabLayout.getTabAt(index).select();
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // For index 1, fragment 1 is shown and fragments 0 and 2 are hidden.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index)
                transaction.show(fragments.get(i));
            else
                transaction.hide(fragments.get(i));
        }
        transaction.commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
