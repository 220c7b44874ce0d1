// Stand-in for the Easemob IM SDK (com.easemob), which no registry serves:
// the messages exchanged with one peer, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The peer's chat user name. */
    public String getUserName() {
        return userName;
    }

    /** The messages, oldest first (the live list). */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }
}
