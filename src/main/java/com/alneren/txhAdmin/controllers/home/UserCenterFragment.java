/*
 * User center screen: a recycler list built from the SettingItem enum plus a switch account
 * button. Each enum constant becomes a row whose view type is its ordinal, and the adapter creates
 * and fills rows by view type. Logging out broadcasts USER_LOGOUT locally, unbinds push when a
 * push user and channel are stored, clears the login user, ends the chat session, returns the main
 * tabs to the first tab and opens the login screen. A local receiver for USER_LOGIN is held from
 * onCreate to onDestroy.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.UUBaseFragment;
import com.alneren.txhAdmin.controllers.main.LoginActivity;
import com.alneren.txhAdmin.controllers.main.MainTabActivity;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.models.base.ListItemModel;
import com.alneren.txhAdmin.service.APIPublicRequest;
import com.alneren.txhAdmin.utils.Pref;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView;
import com.alneren.txhAdmin.viewholder.BasicViewHolder;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends UUBaseFragment {
    @Bind(R.id.recyclerView)
    ICRecyclerView recyclerView;

    /**
     * Row models in enum order, rebuilt each time the view is created so that positions match
     * SettingItem.
     */
    List<ListItemModel> settingItems = new ArrayList<>();
    BroadcastReceiver loginReceiver = new UserCenterLoginReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only login is listened for here, since this fragment itself sends the logout broadcast.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(loginReceiver, new IntentFilter("USER_LOGIN"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(loginReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_user_center, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        // Clearing first keeps rows from doubling when the view is recreated; with one enum
        // constant the list always ends with exactly one row.
        settingItems.clear();
        for (SettingItem item : SettingItem.values())
            settingItems.add(new ListItemModel(item.ordinal(), null));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new SettingAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @OnClick(R.id.btnSwitchAccount)
    void onClickLogout() {
        // Notifies the local USER_LOGOUT receivers, such as the home fragment's, which disconnects
        // the chat session.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("USER_LOGOUT"));
        // Reads the stored push ids and asks the server to unbind them, and does nothing if either
        // id is empty.
        unbindBaiduPush();
        LoginUser.getInstance(mContext).logout(mContext);
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        ((MainTabActivity) getActivity()).setCurrentTab(0);
        // The cast above requires the host activity to be MainTabActivity; selecting tab 0 leaves
        // the first tab showing under the login screen.
        LoginActivity.startInstance(mContext);
    }

    private void unbindBaiduPush() {
        final String userId = Pref.getString("push.userId", mContext);
        final String channelId = Pref.getString("push.channelId", mContext);
        // TextUtils.isEmpty treats null and empty alike, so a missing user or channel id skips the
        // request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelId)) {
            return;
        }
        APIPublicRequest.unsetBaiduPush(mContext, userId, channelId, new UnsetPushCallback(this));
    }

    /**
     * Adapter driven by settingItems; each row's view type is its model's view type, which
     * setupRecyclerView set to the enum ordinal.
     */
    public class SettingAdapter extends ICRecyclerAdapter {
        @Override
        public int getBasicItemViewType(int position) {
            return settingItems.get(position).getViewType();
        }

        @Override
        public int getBasicItemCount() {
            return settingItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // The customer service type gets a basic holder with a click listener bound to this
            // adapter.
            BasicViewHolder viewHolder = null;
            if (viewType == SettingItem.VIEW_TYPE_CUSTOMER_SERVICE.ordinal()) {
                viewHolder = (BasicViewHolder) BasicViewHolder.onCreateViewHolder(parent);
                viewHolder.itemView.setOnClickListener(new CustomerServiceClickListener(this));
            }
            return viewHolder;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListItemModel itemModel = settingItems.get(position);
            // Rows are matched by ordinal, so reordering the enum changes which row gets which
            // content.
            if (itemModel.getViewType() == SettingItem.VIEW_TYPE_CUSTOMER_SERVICE.ordinal()) {
                ((BasicViewHolder) holder).tvTitle.setText(getString(R.string.setting_item_customer_service));
            }

        }
    }

    /**
     * Each constant is one settings row, and its ordinal is that row's view type; a new constant
     * adds a row that needs cases in both create and bind.
     */
    enum SettingItem {
        VIEW_TYPE_CUSTOMER_SERVICE,
    }
}
