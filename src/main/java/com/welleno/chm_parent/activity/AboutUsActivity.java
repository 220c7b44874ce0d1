/*
 * Shows the version string returned by MyApp.getVesion() after a fixed prefix, and closes when the
 * back view is tapped.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
    }

    private void init() {
        TextView aboutus_back = (TextView) findViewById(R.id.aboutus_back);
        aboutus_back.setOnClickListener(this);
        TextView aboutus_version = (TextView) findViewById(R.id.aboutus_version);
        // The version is read once per creation, not refreshed on resume.
        aboutus_version.setText("版本号：" + MyApp.getInstance().getVesion());
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.aboutus_back:
                finish();
                break;
        }
    }
}
