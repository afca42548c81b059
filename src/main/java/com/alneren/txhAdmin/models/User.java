package com.alneren.txhAdmin.models;

import java.io.Serializable;

/**
 * A market user as the batch user-info call returns it; the IM kit shows these names and heads.
 */
public class User implements Serializable {
    String user_id;
    String nickname;
    String head;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }
}
