package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welleno.chm_parent.R;

/**
 * Shows the page of the "url" extra (a home banner's link) inside the app.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWeb_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        init();
        String url = getIntent().getStringExtra("url");
        // Without the extra the screen still opens, showing a blank page.
        if (url != null) {
            mWeb_webview.loadUrl(url);
        }
    }

    private void init() {
        TextView web_back = (TextView) findViewById(R.id.web_back);
        web_back.setOnClickListener(this);
        mWeb_webview = (WebView) findViewById(R.id.web_webview);
        // The linked pages may need scripts to render.
        mWeb_webview.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView instead of an outside browser.
        mWeb_webview.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                // Back closes the screen at once; it does not step back through the page's
                // history.
                finish();
                break;
        }
    }
}
