/*
 * Hosts the IM kit's conversation list in this tab as a child fragment, and keeps a
 * local-broadcast receiver for the login and logout actions. The receiver is registered in
 * onCreate and removed in onDestroy, so it lasts for the fragment's whole life and not only for
 * its view. Each onCreateView builds a new kit list and points it at the app's conversations at
 * once.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.UUBaseFragment;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The messages tab: the IM kit's conversation list, shown again whenever an admin logs in or out.
 */
public class ConversationListStaticFragment extends UUBaseFragment {
    BroadcastReceiver loginReceiver = new ConversationListReceiver(this);
    ConversationListFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_LOGIN");
        filter.addAction("USER_LOGOUT");
        // Both action strings must match the ones the login and logout code send, or the receiver
        // never fires.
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
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        listFragment = new ConversationListFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.conversationList, listFragment).commit();
        // listFragment must already be set here, because handleBroadcast calls setUri on it.
        handleBroadcast();
        return view;
    }

    /**
     * Points the kit's list at this app's conversations, which makes it load them anew.
     */
    void handleBroadcast() {
        Uri uri = Uri.parse("rong://" + mContext.getPackageName()).buildUpon()
                .appendPath("conversationlist").build();
        listFragment.setUri(uri);
    }
}
