/*
 * Shows the tender records for one product in a pull-to-refresh list. onCreate reads the product
 * id from the intent, wires the back button, attaches the adapter and then sends a request with
 * that id as "bid". The callback parses the "tender_list" array into TenderLogVo objects with
 * Gson, replaces the contents of the shared list and notifies the adapter. TenderAdapter reads
 * that same list to build each row, so the list is filled only on the callback and is read only by
 * the adapter.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InvestRecardAct extends MyActivity {
	private Context context = this;
	private final String TAG = "TenderAct";
	private ListView listView;
	private TenderAdapter adapter;
	private int prouctId;// 产品id
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tender);
		// Falls back to -1 when the intent carries no id, and that value is still sent as "bid".
		prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		initBarView();
		initView();
		startRequset();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		listView = ((PullToRefreshListView) findViewById(R.id.tenderlist)).getRefreshableView();
		adapter = new TenderAdapter();
		listView.setAdapter(adapter);
	}

	private void startRequset() {
		initArray();
		// The parameter name and its value are added as a pair, so they sit at matching positions
		// in param and value.
		param.add("bid");
		value.add(String.valueOf(prouctId));
		progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest("invest/tenderlist.html", new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String resultData) {
				AppTools.debug(TAG, resultData);
				// The dialog is dismissed before parsing, so it closes whether parsing succeeds or
				// throws.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject rootJson = new JSONObject(resultData);
					JSONArray array = rootJson.getJSONArray("tender_list");
					if (AppTools.checkJson(rootJson, "tender_list") && array.length() > 0) {
						// The list is cleared only when new records arrive, so an empty or missing
						// array leaves the rows already shown.
						list.clear();
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							// Each element is turned back into JSON text and mapped onto
							// TenderLogVo by Gson using field names.
							TenderLogVo vo = gson.fromJson(array.get(i).toString(), TenderLogVo.class);
							list.add(vo);
						}
						// Called once after the loop, so the list redraws a single time for the
						// whole batch.
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, getResources().getString(R.string.no_data), 3000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err),3000).show();
				}
			}
		}, param, value, true, true);
	}

	protected class TenderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids match rows only while the list contents stay
			// unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already holds its ViewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) InvestRecardAct.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_invest_rescode, null);
				holder.tv_username = (TextView) convertView.findViewById(R.id.invest_rescode_name);
				holder.tv_money = (TextView) convertView.findViewById(R.id.invest_rescode_money);
				holder.tv_addtime = (TextView) convertView.findViewById(R.id.invest_rescode_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				TenderLogVo vo = list.get(position);
				holder.tv_username.setText(vo.getUsername());
				// Rounds the amount to two decimals: "1234.567" × 100 = 123456.7, rounded to
				// 123457, then ÷ 100 = 1234.57. Double.valueOf throws on text that is not a
				// number.
				holder.tv_money.setText(""+Math.round(Double.valueOf(vo.getMoney())*100)/100D);
				holder.tv_addtime.setText(AppTools.timestampToDateTime(vo.getAddtime()));
			}
			return convertView;
		}

		protected class ViewHolder {
			TextView tv_username, tv_money, tv_addtime;
		}
	}

}
