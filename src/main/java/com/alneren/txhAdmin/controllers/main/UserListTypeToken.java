/*
 * Subclassing TypeToken keeps the List<User> type argument available at runtime, so Gson knows
 * what to build.
 */
package com.alneren.txhAdmin.controllers.main;

import com.google.gson.reflect.TypeToken;
import com.alneren.txhAdmin.models.User;

import java.util.List;

class UserListTypeToken extends TypeToken<List<User>> {
  final UserInfoFetchCallback callback;

  UserListTypeToken(UserInfoFetchCallback callback) {
    this.callback = callback;
  }
}
