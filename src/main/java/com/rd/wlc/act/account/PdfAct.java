/*
 * Shows an agreement document whose HTML markup arrives as the "result" intent extra, rendering it
 * in a WebView under a fixed title with a return label that closes the screen.
 */
package com.rd.wlc.act.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;

//协议文件
public class PdfAct extends MyActivity {
	
	private Context context = this;
	
	private final String TAG = "TenderAct";
	private WebView company_content;
	private int page = 1;
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pdf);
		// The extra holds the markup itself, not a path or URL; it is read before initBarView,
		// which loads it.
		result = getIntent().getStringExtra("result");
		initBarView();
	}

	private void initBarView() {

		company_content = (WebView) findViewById(R.id.pdf);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("协议文件");
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		TextView left = (TextView) findViewById(R.id.actionbar_tv_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		left.setText(getString(R.string.act_return));

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The transition is set before finish so that closing uses the activity_open
				// animation.
				PdfAct.this.overridePendingTransition(R.anim.activity_open, 0);
				finish();
			}
		});
	       // With a null base URL, relative links in the markup have nothing to resolve against;
	       // the markup is read as UTF-8.
	       company_content.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
