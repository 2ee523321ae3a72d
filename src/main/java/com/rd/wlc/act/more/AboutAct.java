/*
 * Builds the about screen. onCreate inflates the layout and wires the web-address and microblog
 * rows to open WebMarkDetailsAct with a title and URL extra, and wires the QR-code row to a popup
 * dialog. It then calls initBarView, which sets up the action bar, makes the company row expand or
 * collapse a content panel, and makes the phone row place a call. requestCompany checks the
 * network, then fetches notice/aboutus.html through HttpApi and maps each entry to a NoticeVo with
 * Gson.
 */
package com.rd.wlc.act.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.NoticeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于我们
 *
 */
public class AboutAct extends MyActivity {
	/**
	 * Holds the activity itself so the anonymous listeners below can pass it as the Context for
	 * intents and toasts.
	 */
	private Context context = this;
	private ImageView iv_about_us;
	private Bitmap bitmap;
	private Handler handler = new Handler();
	/**
	 * Reassigned by every dialogShow call; the close listener dismisses whatever this field holds
	 * when tapped, which is the dialog most recently shown.
	 */
	Dialog dialog;
	private RelativeLayout company, call_phone, web_address, weibo;
	private RelativeLayout company_content;
	private RelativeLayout erweima;
	private ImageView arrows_iv_company_announcements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		web_address = (RelativeLayout) findViewById(R.id.web_address);
		weibo = (RelativeLayout) findViewById(R.id.weibo);
		erweima = (RelativeLayout) findViewById(R.id.erweima);
		erweima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogShow();
			}
		});
		weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the page title and URL as extras, then finishes this screen so going back
				// from the web page skips the about page.
				Intent intent = new Intent();
				intent.putExtra("title", "示例金融官方微博");
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, "https://weibo.com/examplefinance");
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
                finish();
			}
		});
		web_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.putExtra("title", "公司官网");
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, "https://www.examplefinance.example/");
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
                finish();
			}
		});
		// Must run after setContentView, since every view it binds is looked up in act_about.
		initBarView();
	}

		/**
		 * Offline, it only shows a network-error toast; online, it shows the loading dialog and
		 * posts to notice/aboutus.html with param and value as left by initArray, adding no fields
		 * of its own.
		 */
		private void requestCompany() {
			if (!AppTools.hasInternet(context)) {
				Toast.makeText(context,
						getString(R.string.network_err),
						3000).show();
			} else {

				initArray();

				progressDialog = dia.getLoadingDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();

				HttpApi.generalRequest("notice/aboutus.html",
						new HttpApi.HttpRequestListener<String>() {

							@Override
							public void requestListener(String result) {

								// Closes the loading dialog before parsing, so it goes away even
								// when the parse below throws.
								if (progressDialog != null	&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

								// Any parse failure, such as a missing notice_list key or a body
								// that is not JSON, falls into the catch and shows the http error
								// toast.
								try {
									JSONObject json = new JSONObject(result);
									JSONArray array = json.getJSONArray("notice_list");
									List<NoticeVo> noticeVos = new ArrayList<NoticeVo>();

									// Each element is turned back into a JSON string and mapped
									// onto NoticeVo; an empty array leaves an empty list.
									for (int i = 0; i < array.length(); i++) {
											Gson gson = new Gson();
											NoticeVo vo = gson.fromJson(array
													.get(i).toString(), NoticeVo.class);
											noticeVos.add(vo);

									}
								} catch (Exception e) {
									e.printStackTrace();

									Toast.makeText(context,
											getString(R.string.http_err),
											3000).show();
								}

							}
						}, param, value, true, false);
			}

	}

	/**
	 * Creates a new dialog from toast_reg on every tap rather than reusing one.
	 */
	public void dialogShow() {
		dialog = new Dialog(this, R.style.dialog_kuang);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.toast_reg);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void initBarView() {
		arrows_iv_company_announcements = (ImageView)findViewById(R.id.arrows_iv_company_announcements);
		// Starts with the down arrow; the company toggle keeps arrow and panel in step by flipping
		// both together.
		arrows_iv_company_announcements.setBackgroundResource(R.drawable.arrow_down);

		company_content=(RelativeLayout)findViewById(R.id.company_content);
		call_phone=(RelativeLayout)findViewById(R.id.call_phone);
		company=(RelativeLayout)findViewById(R.id.company);

		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("关于示例金融");

		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		iv_about_us=(ImageView)findViewById(R.id.iv_about_us);

		company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only GONE counts as collapsed: a panel that is INVISIBLE would be taken as open
				// and set to GONE on the first tap.
				if(company_content.getVisibility()==View.GONE){
					company_content.setVisibility(View.VISIBLE);
					arrows_iv_company_announcements.setBackgroundResource(R.drawable.arrow_up);
				}else{
					company_content.setVisibility(View.GONE);
					arrows_iv_company_announcements.setBackgroundResource(R.drawable.arrow_down);

				}
			}
		});
		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android only allows with the CALL_PHONE permission.
				Intent intent = new Intent();
				// 指定action
				intent.setAction(Intent.ACTION_CALL);
				// 设置数据
				intent.setData(Uri.parse("tel:400-000-0000"));
				// 跳转Activity
				AboutAct.this.startActivity(intent);
			}
		});

	}
}
