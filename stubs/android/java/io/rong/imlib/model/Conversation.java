/*
 * Keeps only target id and title; the type passed in is dropped.
 */
package io.rong.imlib.model;

/**
 * Stand-in for the IM library's conversation (see io.rong.imkit.RongIM).
 */
public class Conversation {
    private final String targetId;
    private final String title;

    public Conversation(ConversationType type, String targetId, String title) {
        this.targetId = targetId;
        this.title = title;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return title;
    }

    public enum ConversationType {
        PRIVATE, CUSTOMER_SERVICE
    }
}
