/*
 * Handles the reply to the batch user-info request. Each returned user becomes a RongIM UserInfo
 * that is cached, removed from the pending queue and pushed into RongIM's own cache.
 */
package com.alneren.txhAdmin.controllers.main;

import android.net.Uri;

import com.alneren.txhAdmin.models.User;
import com.alneren.txhAdmin.models.base.ICGson;
import com.alneren.txhAdmin.service.ICHttpManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

class UserInfoFetchCallback implements ICHttpManager.HttpServiceRequestCallBack {
  final UUStarApplication application;

  UserInfoFetchCallback(UUStarApplication application) {
    this.application = application;
  }

  @Override
  public void onSuccess(Object originalResponse, JSONObject response) {
    // A null response changes nothing, so the queued ids stay pending and are requested again on
    // the next poll.
    if (response != null) {
      // Gson reads the users array as a List<User> through the type captured by UserListTypeToken.
      for (User user : (List<User>) ICGson.getInstance().fromJson(response.optJSONArray("users").toString(), new UserListTypeToken(this).getType())) {
        // A user without a head value gets a null portrait Uri.
        UserInfo userInfo = new UserInfo(user.getUser_id(), user.getNickname(), user.getHead() == null ? null : Uri.parse(user.getHead()));
        this.application.userInfoCache.put(user.getUser_id(), userInfo);
        this.application.pendingUserIds.remove(user.getUser_id());
        // The profile is pushed into RongIM's cache because the provider returned null for this id
        // earlier.
        RongIM.getInstance().refreshUserInfoCache(userInfo);
      }
    }
  }

  @Override
  public void onFailure(Object originalResponse, JSONObject response) {
    // Failure only logs, so the ids remain queued and are retried on the next tick.
    Timber.e("application fetch user info failed = %s", response == null ? "" : response.toString());
  }
}
