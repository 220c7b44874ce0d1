// Stand-in for the Easemob IM SDK (com.easemob), which no registry serves:
// one chat message between two users.
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final long msgTime;
    private final MessageBody body;

    EMMessage(String from, String to, long msgTime, MessageBody body) {
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.body = body;
    }

    /** A text message from the logged-in user to toUser, stamped now. */
    public static EMMessage createTxtSendMessage(String content, String toUser) {
        return createSendMessage(new TextMessageBody(content), toUser);
    }

    /** A message with the given body (a file, say) from the logged-in user to toUser, stamped now. */
    public static EMMessage createSendMessage(MessageBody body, String toUser) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), toUser, System.currentTimeMillis(), body);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }
}
