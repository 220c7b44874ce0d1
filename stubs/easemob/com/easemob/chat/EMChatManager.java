// Stand-in for the Easemob IM SDK (com.easemob), which no registry serves: the IM service cannot
// be had, so this manager logs a user in and out locally, keeps each user's conversations in
// memory in this process (sending stores the message in the sender's conversation with the
// receiver and delivers it to the receiver's conversation with the sender), tells
// connection listeners about connection events, and downloads file bodies over HTTP.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login, logout, sending and the file download answer their callback on the calling thread,
 * except downloadFile, which works and answers on a background thread.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    /** Conversations by owner (the logged-in user), then by peer, in order of first use. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Logs the user in (any non-empty name and password) and reports the connection. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            callback.onError(-1, "username or password is empty");
            return;
        }
        synchronized (this) {
            currentUser = username;
        }
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    public void logout() {
        synchronized (this) {
            currentUser = null;
        }
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    /** The logged-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * Reports a lost connection with its error code (-1014: the account logged in on another
     * device; -1023: the account was removed) to every listener, as the IM server would.
     */
    public void notifyDisconnected(int error) {
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(error);
        }
    }

    /** The logged-in user's conversation with username, made empty on first use. */
    public synchronized EMConversation getConversation(String username) {
        return conversationOf(currentUser, username);
    }

    /** The logged-in user's conversations by peer user name. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversationsOf(currentUser));
    }

    /**
     * Stores the message in the conversation with its receiver, delivers it to the receiver's
     * conversation with the sender and reports success.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (!isLoggedIn()) {
            callback.onError(-1, "not logged in");
            return;
        }
        synchronized (this) {
            EMConversation sent = getConversation(message.getTo());
            sent.addMessage(message);
            EMConversation received = conversationOf(message.getTo(), message.getFrom());
            if (received != sent) {
                received.addMessage(message);
            }
        }
        callback.onSuccess();
    }

    /** owner's conversation with peer, made empty on first use. */
    private EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> all = conversationsOf(owner);
        EMConversation conversation = all.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            all.put(peer, conversation);
        }
        return conversation;
    }

    private Map<String, EMConversation> conversationsOf(String owner) {
        Map<String, EMConversation> all = conversations.get(owner);
        if (all == null) {
            all = new LinkedHashMap<String, EMConversation>();
            conversations.put(owner, all);
        }
        return all;
    }

    /**
     * Fetches remoteUrl with the given headers into localPath on a background thread, reporting
     * progress in percent, then onSuccess, or onError with the HTTP code (or -1) and a message.
     */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        callback.onError(code, "HTTP " + code);
                        return;
                    }
                    File file = new File(localPath);
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    long total = conn.getContentLengthLong();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buf = new byte[8192];
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    callback.onProgress(percent, null);
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (lastPercent != 100) {
                        callback.onProgress(100, null);
                    }
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onError(-1, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "EMChatManager-download").start();
    }
}
