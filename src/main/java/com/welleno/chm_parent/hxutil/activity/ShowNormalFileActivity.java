/*
 * Downloads the file of a chat file message to its local path while a progress bar tracks it, then
 * opens the file and closes the screen. The message body arrives as the "msgbody" extra. The
 * download callbacks post every view change, file open and finish back through runOnUiThread. On
 * failure the partly written file is deleted and the error text is shown.
 */
package com.welleno.chm_parent.hxutil.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示下载的文件
 */
public class ShowNormalFileActivity extends BaseActivity {

    private ProgressBar progressBar;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The caller must supply this extra; without it getLocalUrl throws at once.
        final FileMessageBody msgbody = getIntent().getParcelableExtra("msgbody");

        file = new File(msgbody.getLocalUrl());
        Map<String, String> maps = new HashMap<String, String>();
        // The share-secret header is sent only when the message carries a non-empty secret.
        if (!TextUtils.isEmpty(msgbody.getSecret())) {
            maps.put("share-secret", msgbody.getSecret());
        }

        EMChatManager.getInstance().downloadFile(msgbody.getRemoteUrl(), msgbody.getLocalUrl(), maps,
                new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hands the finished file to FileUtils.openFile, then closes this
                                // screen.
                                FileUtils.openFile(file, ShowNormalFileActivity.this);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onProgress(final int progress, String status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });

                    }

                    @Override
                    public void onError(int error, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes whatever part of the file was written, so a later open
                                // does not find an incomplete download at that path.
                                if (file != null && file.exists() && file.isFile()) {
                                    file.delete();
                                }
                                // The error text from the callback is appended to the localized
                                // failure message.
                                Toast.makeText(ShowNormalFileActivity.this, getResources().getString(R.string.Failed_to_download_file) + msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });

                    }
                });
    }
}
