/*
 * Shows a rules notice as HTML in a WebView, with an action bar whose left text, left image and
 * right text each close the screen. The intent extra "type" (default 1) picks the notice code sent
 * to notice/list.html: 1 sends "hbgz" and any other value sends "jxqgz". The request runs from
 * onResume, so each return to the foreground fetches the notice again and reloads the WebView with
 * the raw response body.
 */
package com.rd.wlc.act.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;

public class ExchangeHongbaoAct extends MyActivity {
	private Context context = ExchangeHongbaoAct.this;
	private final String TAG = "TenderAct";
	private WebView company_content;
	/**
	 * page is never changed in this class, so every request asks for page 1.
	 */
	private int page = 1;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_exchangehongbao);
		type = getIntent().getIntExtra("type", 1);
		initBarView();
	}

	private void initBarView() {

		company_content =(WebView) findViewById(R.id.company_content);

		TextView tv_bar_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_bar_name.setText("我的红包");
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				overridePendingTransition(R.anim.activity_open, 0);
				finish();
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				overridePendingTransition(R.anim.activity_open, 0);
				finish();
			}
		});

		// 右上角
		TextView tv_rigsh = (TextView) findViewById(R.id.actionbar_tv_right);
		tv_rigsh.setVisibility(View.VISIBLE);
		tv_rigsh.setText("兑换规则");
		tv_rigsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.activity_open, 0);
			}
		});
	}

	private void requestNoticList() {
		// With no connection only a toast shows, and the WebView keeps whatever it last loaded.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			// param and value are filled in matching order, each name followed by its value,
			// before both lists are handed to generalRequest.
			param.add("page");
			value.add(String.valueOf(page));
			if(type==1){
				param.add("code");
				value.add("hbgz");
			}else{
				param.add("code");
				value.add("jxqgz");
			}
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("notice/list.html",
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug(TAG, "result123456789 " + result);
							// The loading dialog is dismissed before the HTML is loaded, so it
							// closes even when loading throws.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								// With a null base URL, the response string itself is rendered as
								// UTF-8 HTML instead of the WebView fetching a page.
								company_content.loadDataWithBaseURL(null, result,
										"text/html", "UTF-8", null);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, getString(R.string.http_err),
										3000).show();
							}
						}

					}, param, value, true, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestNoticList();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
