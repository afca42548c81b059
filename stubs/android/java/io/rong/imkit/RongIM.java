package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM kit (a vendor service that can't be had here). It keeps the kit's state on
 * this device: the input extensions, the user-info provider and the infos refreshed into it, the
 * connection made with a token, and the conversations opened, which its conversation list shows.
 * No message leaves the device.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();

    static UserInfoProvider userInfoProvider;
    static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
    final Map<String, UserInfo> userInfos = new HashMap<>();
    final List<Conversation> conversations = new ArrayList<>();
    String token;

    public static void init(Context context) {
        RongContext.init(context);
        userInfoProvider = null;
        extendProviders.clear();
        instance.userInfos.clear();
        instance.conversations.clear();
        instance.token = null;
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cacheUserInfo) {
        userInfoProvider = provider;
    }

    /**
     * Connects with a token issued by the app's server, which reads "<user id>:<signature>". The
     * result reaches the callback on the main thread; an empty token is refused.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    instance.token = token;
                    callback.onSuccess(token.split(":")[0]);
                }
            }
        });
    }

    public boolean isConnected() {
        return token != null;
    }

    /**
     * The kit's own look-up: what was refreshed into its cache, else the app's provider, which may
     * answer null and deliver later through refreshUserInfoCache.
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfos.get(userId);
        if (info == null && userInfoProvider != null)
            info = userInfoProvider.getUserInfo(userId);
        return info;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
        ConversationListFragment.refreshShown();
    }

    public void disconnect() {
        token = null;
        ConversationListFragment.refreshShown();
    }

    public void logout() {
        token = null;
        conversations.clear();
        ConversationListFragment.refreshShown();
    }

    /**
     * Opens the chat with customer service: the conversation joins the list, while connected.
     */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
        if (!isConnected())
            return;
        for (Conversation conversation : conversations) {
            if (conversation.getTargetId().equals(customerServiceId))
                return;
        }
        conversations.add(new Conversation(Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title));
        ConversationListFragment.refreshShown();
    }

    public List<Conversation> getConversationList() {
        return conversations;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
