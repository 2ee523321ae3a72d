/*
 * Shows one investment's details from a CollectedVo passed in the intent bundle and fetches its
 * contract. onCreate starts the webview/protocol.html request before building the views, and the
 * response body is kept in res. The view button passes res to PdfAct as the "result" extra. A
 * target PDF file is chosen at start: a timestamped name in a folder on external storage when it
 * is mounted, otherwise the app's files directory. MyAsyncTask streams a GET from resCodes into
 * that file and relabels the button on success.
 */
package com.rd.wlc.act.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.CollectedVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class InvestTotails extends MyActivity {

	private Context context = InvestTotails.this;
	private int borrowId; // 标ID
	private int bid;

	private TextView tv_title;
	private TextView tv_earn;
	private TextView tv_money;
	private TextView tv_interest;
	private TextView tv_return_money;
	private ImageView iv;
	private CollectedVo vo;
	private Button btn_download;
	private String res;
	private String resCodes;
	private File file;
	private int id;
	private ImageView btn_left;
	private TextView left;
	protected Dialog overdueDialog;
	private String agreement = null;
	int type = 0;
	private String money;
	private String productTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investment_details);
		// The intent must carry a Bundle under "bundle" holding a serializable CollectedVo under
		// "CollectedVo"; both the request and initView read vo.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		vo = (CollectedVo) bundle.getSerializable("CollectedVo");

		// The reply arrives later through the callback, so res is still unset while the views are
		// built.
		requestGetcontent();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String path = "项目合同";
			// The name is the current time in milliseconds plus ".pdf", so each opening of the
			// screen gets its own file.
			String fileName = new Date().getTime() + ".pdf";

			String SDCard = "" + Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			String pathName = SDCard + "/" + path + "/" + fileName;

			file = new File(pathName);
		} else {
			// Without mounted storage, file is the files directory itself, not a file inside it.
			file = getFilesDir();
		}
		initBarView();
		initView();
	}

	private void initBarView() {
		btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.invest_totail));

		left = (TextView) findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.investment_tv_title);
		tv_title.setText(vo.getTitle());

		tv_earn = (TextView) findViewById(R.id.investment_tv_earn);
		tv_earn.setText(vo.getBorrowUserName());

		tv_money = (TextView) findViewById(R.id.investment_money);
		tv_money.setText(AppTools.textMoney(String.valueOf(vo.getAccount())));

		tv_interest = (TextView) findViewById(R.id.investment_tv_interest);
		tv_interest.setText(String.valueOf(vo.getInterest()));

		tv_return_money = (TextView) findViewById(R.id.investment_tv_return_money);
		// Only the first ten digits of rapaytime are kept as seconds; a shorter one (0 when not yet
		// set) is kept whole.
		String rapaytime = String.valueOf(vo.getRapaytime());
		tv_return_money.setText(
				AppTools.timestampToDate(Long.valueOf(rapaytime.substring(0, Math.min(10, rapaytime.length())))));
		iv = (ImageView) findViewById(R.id.iv);
		// Any non-zero status shows the repayment tag; only status 0 shows the ended tag.
		if (vo.getStatus() != 0) {
			iv.setImageResource(R.drawable.tag_repayment_red);
		} else {

			iv.setImageResource(R.drawable.tag_ended_red);

		}
		btn_download = (Button) findViewById(R.id.investment_btn_look);
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PdfAct.class);
				// res stays null until a non-empty protocol reply arrives, so a tap before then
				// passes a null extra.
				intent.putExtra("result", res);
				startActivity(intent);

			}
		});

	}

	private void requestGetcontent() {

		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {

			initArray();
			param.add("id");
			// The record id and the loan's borrow_id select the protocol, alongside the user's
			// token and uid.
			value.add(String.valueOf(vo.getId()));

			param.add("bid");
			value.add(String.valueOf(vo.getBorrow_id()));
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());

			progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("webview/protocol.html", new HttpApi.HttpRequestListener<String>() {
				private JSONObject rootJson;

				@Override
				public void requestListener(String result) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {

						// A null or empty body leaves res unchanged.
						if (result != null && !result.equals("")) {

							res = result;
						}

					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						e.printStackTrace();
					}
				}
			}, param, value, true, false);
		}
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// 1.HttpClient类似于浏览器，但是没有界面
			HttpClient httpClient = new DefaultHttpClient();

			// The URL requested is the resCodes field; params[0] is only held in path.
			String path = params[0];

			// 2.HttpUriRequest 确定了请求方式
			HttpUriRequest getUriRequest = new HttpGet(resCodes);

			boolean isException = false;

			// 3.发送请求给服务器

			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				HttpResponse httpResponse = httpClient.execute(getUriRequest);
				AppTools.debug("pepe", httpResponse.getStatusLine().getStatusCode() + "");
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 请求成功
					AppTools.debug("pepe", "网络连接成功");
					// 4.获得返回到内容
					inputStream = httpResponse.getEntity().getContent();
					// 进行文件下载操作
					long count = httpResponse.getEntity().getContentLength();
					// A length of -1 means the response gave no Content-Length; the task returns
					// false without writing, and finally still closes the input stream.
					if (count == -1) {
						return false;
					}
					AppTools.debug("pepe", "开始下载合同");
					AppTools.debug("pepe", "length:" + count);
					long sum = 0;
					int len = 0;
					// 定义一个缓冲区
					byte[] bs = new byte[8024];
					// Missing parent folders are created first, since the external folder may not
					// exist yet.
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					// 写入到本地
					outputStream = new FileOutputStream(file);

					// Each read fills up to 8024 bytes, and only len bytes are written. percent is
					// recomputed per chunk; for example, 4012 of 8024 bytes gives 50.
					while ((len = inputStream.read(bs)) != -1) {
						outputStream.write(bs, 0, len);
						sum += len;
						// 获得当前的下载比例
						int percent = (int) (sum * 100 / count);
						// 刷新输出到本地的流
						outputStream.flush();
					}
				} else {
					return false;
				}
			} catch (ClientProtocolException e2) {
				Log.e("pepe", e2.getMessage());
				isException = true;
			} catch (IOException e1) {
				Log.e("pepe", e1.getMessage());
				isException = true;
			} finally {
				// Both streams are closed in finally on every path, including the early returns.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return !isException;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			AppTools.debug("pepe", "开始下载合同" + values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the button is relabelled; on failure a toast shows.
			if (result) {
				btn_download.setText("打开");
				AppTools.debug("pepe", "下载完成");
			} else {
				AppTools.getToast(context, "下载失败");

			}
		}

	}

}
