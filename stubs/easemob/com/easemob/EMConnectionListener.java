// Stand-in for the Easemob IM SDK (com.easemob), which no registry serves:
// told when the chat connection is made or lost (error -1014: logged in on another device).
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
