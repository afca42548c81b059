package com.alneren.txhAdmin.controllers.main;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Answers the IM kit from the cache. A miss queues the id once, since contains() stops duplicates,
 * and returns null. The info reaches the kit later through refreshUserInfoCache.
 */
class RongUserInfoProvider implements RongIM.UserInfoProvider {
  final UUStarApplication application;

  RongUserInfoProvider(UUStarApplication uStarApplication) {
    this.application = uStarApplication;
  }

  @Override
  public UserInfo getUserInfo(String str) {
    if (this.application.userInfoCache.get(str) != null) {
      return this.application.userInfoCache.get(str);
    } else if (this.application.pendingUserIds.contains(str)) {
      return null;
    } else {
      this.application.pendingUserIds.add(str);
      return null;
    }
  }
}
