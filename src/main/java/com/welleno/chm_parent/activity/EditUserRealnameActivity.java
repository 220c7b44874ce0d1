/*
 * Lets the user edit the real name passed in the "realname" extra and returns it to the caller.
 * Tapping name_completed shows a toast for blank input. Otherwise it sets result code 3, puts the
 * text under "realname" and finishes. The back button finishes without setting a result, so the
 * caller receives RESULT_CANCELED.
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

public class EditUserRealnameActivity extends BaseActivity implements View.OnClickListener{

    private EditText name_et;
    private TextView name_completed;
    private String realname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_realname);

        realname = getIntent().getStringExtra("realname");
        init();
    }

    private void init() {
        ImageView realname_back = (ImageView) findViewById(R.id.realname_back);
        realname_back.setOnClickListener(this);

        name_et = (EditText) findViewById(R.id.name_et);
        name_et.setText(realname);

        name_completed = (TextView) findViewById(R.id.name_completed);
        name_completed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.realname_back:
                finish();
                break;
            case R.id.name_completed:
                completed();
                break;
        }
    }

    private void completed() {
        String name = name_et.getText().toString();
        // Text that StringUtils.isBlank rejects keeps the screen open; any other text is returned
        // exactly as typed.
        if (StringUtils.isBlank(name)) {
            Toast.makeText(EditUserRealnameActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("realname", name);
            // The caller must match code 3, not RESULT_OK; the nickname screen returns 2. The
            // input and output extras share the key "realname".
            setResult(3, intent);
            finish();
        }
    }
}
