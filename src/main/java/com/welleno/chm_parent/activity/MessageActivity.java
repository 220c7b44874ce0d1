/*
 * Offers three entry rows, for received comments, received praises and system messages, each
 * starting its own activity, plus a back view that closes the screen. Nothing is loaded or kept
 * here, so each row opens its activity fresh on every tap.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.chm_parent.R;

/**
 * 消息: entries to the comments and praises received and to the system messages.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
    }

    /**
     * Every view gets this activity as its click listener, and onClick tells them apart by id.
     */
    private void init() {
        TextView message_back = (TextView) findViewById(R.id.message_back);
        message_back.setOnClickListener(this);
        LinearLayout message_comment = (LinearLayout) findViewById(R.id.message_comment);
        message_comment.setOnClickListener(this);
        LinearLayout message_praise = (LinearLayout) findViewById(R.id.message_praise);
        message_praise.setOnClickListener(this);
        LinearLayout message_system = (LinearLayout) findViewById(R.id.message_system);
        message_system.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to one target activity; a tap outside these ids has no effect.
        switch (v.getId()) {
            case R.id.message_back:
                finish();
                break;
            case R.id.message_comment:
                startActivity(new Intent(this, CommentActivity.class));
                break;
            case R.id.message_praise:
                startActivity(new Intent(this, PraiseActivity.class));
                break;
            case R.id.message_system:
                startActivity(new Intent(this, SystemActivity.class));
                break;
        }
    }
}
