/*
 * Shows one news item passed under the "news" extra: its title, time string and HTML content. The
 * content is rendered with Html.fromHtml, and its images are loaded through MyImageGetter, which
 * is given the text view and the width from getVmWidth().
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.NewsList;
import com.welleno.chm_parent.util.MyImageGetter;

public class TopsDetailActivity extends BaseActivity {
	private Handler mHandler;
	private TextView title;
	private TextView date;
	private NewsList newsList;
	private TextView topsdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tops_detail);
		// The caller must supply the item here, because init reads the content, title and time
		// from it.
		newsList=(NewsList) getIntent().getSerializableExtra("news");
		init();
	}

	private void init() {
		ImageView news_iv_back = (ImageView) findViewById(R.id.news_iv_back);
		news_iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topsdetail = (TextView) findViewById(R.id.topsdetail);
		// A null tag handler means tags that Html.fromHtml does not recognise get no custom
		// handling.
		topsdetail.setText(Html.fromHtml(newsList.getContent(), new MyImageGetter(this,
				topsdetail, getVmWidth()), null));

		title = (TextView) findViewById(R.id.topsdetail_tv_title);
		title.setText(newsList.getTitle());

		date = (TextView) findViewById(R.id.topsdetail_tv_date);
		date.setText(newsList.getTimeStr());


	}

}
