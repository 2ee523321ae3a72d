/*
 * Shows the HTML passed in the content extra in a WebView, under a bar whose return button goes
 * back.
 */
package com.rd.wlc.act.invset;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;

public class InvestIntroduce extends MyActivity {

	private WebView tv_introduce;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investintroduce);
		// getStringExtra gives null when the caller sends no content extra; the value must be read
		// before initView, which loads it.
		content = getIntent().getStringExtra("content");
		initBarView();
		initView();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InvestIntroduce.this.onBackPressed();

			}
		});
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_investintroduce));
	}

	private void initView() {
		tv_introduce = (WebView) findViewById(R.id.invest_web_introduce);

		// Loads content as UTF-8 HTML with a null base URL and a null history URL.
		tv_introduce.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
}
