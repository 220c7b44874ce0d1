// Stand-in for the Easemob IM SDK (com.easemob), which no registry serves:
// the answer to an asynchronous chat operation.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
