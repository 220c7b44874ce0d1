// Stand-in for the Easemob IM SDK (com.easemob), which no registry serves:
// the content of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
