package io.rong.imlib;

/**
 * Stand-in for the IM client library (see io.rong.imkit.RongIM): the connect result.
 */
public class RongIMClient {
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onTokenIncorrect();
    }
}
