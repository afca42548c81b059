/*
 * Answers RongIM user-info lookups from the application's cache. An unknown id returns null and is
 * queued once in pendingUserIds for the poller to fetch.
 */
package com.alneren.txhAdmin.controllers.main;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

class RongUserInfoProvider implements RongIM.UserInfoProvider {
  final UUStarApplication application;

  RongUserInfoProvider(UUStarApplication application) {
    this.application = application;
  }

  @Override
  public UserInfo getUserInfo(String userId) {
    if (this.application.userInfoCache.get(userId) != null) {
      return this.application.userInfoCache.get(userId);
    } else if (this.application.pendingUserIds.contains(userId)) {
      return null;
    } else {
      this.application.pendingUserIds.add(userId);
      return null;
    }
  }
}
