/*
 * Shows one notice or help article. onCreate reads the notice id from the intent, wires the back
 * text in the action bar and sends one request. The request carries the id as its only parameter
 * and shows a loading dialog while it runs. On reply, it fills in the title, the formatted publish
 * time and the HTML body, or toasts the server message or a generic error.
 */
package com.rd.wlc.act.more;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.NoticeVo;

import org.json.JSONObject;

/**
 * 公告、帮助的内容：按传入的公告id取标题、发布时间和内容
 */
public class NoticeContentAct extends MyActivity {
	private static final String TAG = "NoticeContentAct";
	private Context context = this;
	private int noticeId;
	private TextView tv_title;
	private TextView tv_addtime;
	private WebView web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_content);
		// If the extra is missing, -1 is sent as the id, and the outcome depends on the server's
		// reply.
		noticeId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_NOTICID, -1);
		initBarView();
		tv_title = (TextView) findViewById(R.id.noticecontent_tv_title);
		tv_addtime = (TextView) findViewById(R.id.noticecontent_tv_addtime);
		web_content = (WebView) findViewById(R.id.noticecontent_web);
		requestNoticeContent();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.help_details));

		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void requestNoticeContent() {
		// Without a network, only a toast is shown; the page stays empty and nothing retries.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// Fresh lists, so parameters left from an earlier request on this activity are not
			// sent again.
			initArray();
			param.add("id");
			value.add(String.valueOf(noticeId));
			progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("notice/getcontent.html", new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					AppTools.debug(TAG, "result " + result);
					// Dismissed before parsing, so the dialog closes on every reply, including
					// error replies.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject json = new JSONObject(result);
						if (json.optInt("res_code") == 1) {
							// Only the content object goes to Gson; res_code and res_msg sit
							// beside it at the top level of the reply.
							NoticeVo vo = new Gson().fromJson(json.getJSONObject("content").toString(), NoticeVo.class);
							tv_title.setText(vo.getTitle());
							// addtime is treated as seconds since the epoch.
							tv_addtime.setText(AppTools.timestampToDateTime(vo.getAddtime()));
							// With a null base URL, relative links in the HTML have no base to
							// resolve against.
							web_content.loadDataWithBaseURL(null, vo.getContent(), "text/html", "UTF-8", null);
						} else {
							Toast.makeText(context, json.getString("res_msg"), 3000).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}
}
