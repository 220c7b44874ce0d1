/*
 * Lets the user edit the nickname passed in the "nickName" extra and returns the new one to the
 * caller. Tapping completed_tv shows a toast for blank input. Otherwise it sets result code 2,
 * puts the text under "nickname2" and finishes. The back button finishes without setting a result,
 * so the caller receives RESULT_CANCELED.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.util.StringUtils;

public class EditNickNameActivity extends BaseActivity implements View.OnClickListener{

    private EditText nickname_et;
    private TextView completed_tv;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nikcname);

        nickName = getIntent().getStringExtra("nickName");
        init();
    }

    private void init() {
        ImageView nickname_back = (ImageView) findViewById(R.id.nickname_back);
        nickname_back.setOnClickListener(this);

        nickname_et = (EditText) findViewById(R.id.nickname_et);
        nickname_et.setText(nickName);

        completed_tv = (TextView) findViewById(R.id.completed_tv);
        completed_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nickname_back:
                finish();
                break;
            case R.id.completed_tv:
               completed();
                break;
        }
    }

    private void completed() {
        String name = nickname_et.getText().toString();
        // Text that StringUtils.isBlank rejects keeps the screen open; any other text is returned
        // exactly as typed.
        if (StringUtils.isBlank(name)) {
            Toast.makeText(EditNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("nickname2", name);
            // The caller must match code 2, not RESULT_OK; the real-name screen returns 3, which
            // keeps the two results apart.
            setResult(2, intent);
            finish();
        }
    }
}
