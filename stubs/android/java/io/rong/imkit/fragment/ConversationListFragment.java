package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's conversation list (see RongIM): one line a conversation the kit holds
 * while connected, or a line saying it is not connected. It redraws when the kit's state changes
 * and when it is given its uri.
 */
public class ConversationListFragment extends Fragment {
    private static final List<ConversationListFragment> shown = new ArrayList<>();

    private Uri uri;
    private LinearLayout list;

    public void setUri(Uri uri) {
        this.uri = uri;
        render();
    }

    public static void refreshShown() {
        for (ConversationListFragment fragment : shown)
            fragment.render();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        shown.add(this);
        render();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shown.remove(this);
        list = null;
    }

    private void render() {
        if (list == null)
            return;
        list.removeAllViews();
        RongIM kit = RongIM.getInstance();
        if (uri == null || !kit.isConnected()) {
            addLine("未连接到消息服务");
            return;
        }
        for (Conversation conversation : kit.getConversationList())
            addLine(conversation.getConversationTitle());
        if (list.getChildCount() == 0)
            addLine("暂无会话");
    }

    private void addLine(String text) {
        TextView line = new TextView(list.getContext());
        line.setText(text);
        line.setPadding(32, 32, 32, 32);
        list.addView(line);
    }
}
