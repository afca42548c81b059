/*
 * Checks the application's pending user-id queue once a second and starts a batch fetch when the
 * queue is non-empty.
 */
package com.alneren.txhAdmin.controllers.main;

class PendingUserInfoPoller implements Runnable {
  final UUStarApplication application;

  PendingUserInfoPoller(UUStarApplication application) {
    this.application = application;
  }

  @Override
  public void run() {
    // Reposting comes before the check, so the cycle keeps running while the queue is empty.
    this.application.handler.postDelayed(this, 1000);
    if (this.application.pendingUserIds.size() != 0) {
      this.application.fetchPendingUserInfo();
    }
  }
}
