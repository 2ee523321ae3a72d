/*
 * Shows a list of banks fetched from the server and returns the one the user picks to the calling
 * screen. onCreate builds the action bar, attaches BankAdapter and swipe handling to the ListView,
 * then calls requestBank. The reply is parsed into BankVo objects, and setData copies them into
 * bank, the list the adapter draws. Tapping a row marks exactly one BankVo selected and stores it
 * in selectedVo. The right action-bar button then sends that bank's name and id back with result
 * code 1 and closes the screen.
 */
package com.rd.wlc.act.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.ListViewSwipeGesture;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BankVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择银行界面
 *
 */
public class BankListAct extends MyActivity{

	/**
	 * Parsed BankVo objects accumulate here across replies, and setData then copies the whole list
	 * into bank.
	 */
	private List<BankVo> params = new ArrayList<BankVo>();
	/**
	 * These are the rows the adapter shows: getCount and getView index straight into this list,
	 * and the half-swipe callback removes from it.
	 */
	private List<BankVo> bank = new ArrayList<BankVo>();
	private BankAdapter bankadapter;
	private ListView lv;
	/**
	 * A single holder is shared by all rows; getView reassigns it on each call before using it, so
	 * it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private Context context = BankListAct.this;
	private Dialog overdueDialog = null;
	private BankVo vo = null;
	/**
	 * Holds the bank chosen by the last row tap. It is null until the first tap, and while it is
	 * null the right action-bar button does nothing.
	 */
	private BankVo selectedVo;
	private Dialog dialog;

	private TextView actionbar_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbank_listview);

		initBarView();

		initView();

		requestBank();
	}

	private void initBarView() {
		// The right action-bar text serves as the confirm button.
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setVisibility(View.VISIBLE);

		ImageView btn_left = (ImageView)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView)findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.account_bank));

		actionbar_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 尚未选择银行
				if (selectedVo == null) {
					return;
				}

				// The caller receives the bank name under bankname and the BankVo id under
				// bank_code, with result code 1.
				Intent intent=new Intent();
				intent.putExtra("bankname", selectedVo.getName());
				intent.putExtra("bank_code", selectedVo.getId());
				setResult(1, intent);
				finish();
			}
		});

	}

	/**
	 * These swipe callbacks are handed to ListViewSwipeGesture; only the half-swipe and full-swipe
	 * cases do anything.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
		@Override
		public void OnClickListView(int position) {

		}

		@Override
		public void FullSwipeListView(int position) {
			Toast.makeText(BankListAct.this, "Action_2", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void HalfSwipeListView(int position) {
			// Removes the row from bank only, not from params, then redraws the list.
			bank.remove(position);
			bankadapter.notifyDataSetChanged();
			Toast.makeText(BankListAct.this, "删除", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void LoadDataForScroll(int count) {

		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {

		}

	};


	/**
	 * 初始化银行列表，点击条目时标记选中的银行
	 */
	private void initView() {
		lv = (ListView) findViewById(R.id.list);
		bankadapter = new BankAdapter();
		lv.setAdapter(bankadapter);
		// The swipe helper is installed as the list's touch listener and reports swipes to
		// swipeListener; its SwipeType is set to Double before it is installed.
		final ListViewSwipeGesture touchListener = new ListViewSwipeGesture(lv, swipeListener, this);
		touchListener.SwipeType = ListViewSwipeGesture.Double;
		lv.setOnTouchListener(touchListener);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

				// Walks every bank so exactly one row ends up selected. For example, tapping
				// position 2 of 5 sets items 0, 1, 3 and 4 to false, item 2 to true, and
				// selectedVo to item 2.
				for (int i = 0; i < bank.size(); i++) {
					vo = bank.get(i);
					if (position == i) {
						selectedVo = vo;
						vo.setSelect(true);
					} else {
						vo.setSelect(false);
					}
				}

				// Redraws the rows so the selected and unselected icons follow the new flags.
				bankadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 请求银行列表
	 *
	 */
	private void requestBank() {
		// Without a connection only a toast is shown; no request is sent and the list stays as it
		// is.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// Names and values are added in matching order to the inherited param and value lists,
			// and generalRequest sends both with the request.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());

			// The reply arrives in requestListener, where res_code picks the branch. Code 1 loads
			// bank_list; 3 and 4 refresh the token and call requestBank again; 0 shows res_msg;
			// any other code does nothing.
			HttpApi.generalRequest("webview/addbank.html", new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {

					System.out.println("addbank" + result);

					try {
						JSONObject obj=new JSONObject(result);
						int res_code = obj.optInt("res_code");
						if (res_code == 1) {

							// Gson maps each element of bank_list onto a BankVo, which is appended
							// to params before the whole list is shown.
							JSONArray array = obj.getJSONArray("bank_list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject bankJson = array.getJSONObject(i);
								Gson gson = new Gson();
								BankVo param = gson.fromJson(bankJson.toString(), BankVo.class);
								params.add(param);

							}
							setData(params);
						}  else if (res_code == 3) { // 过期刷新

							// Once requestRefresh reports back, requestBank rebuilds the
							// parameters, reading oauth_token and uid afresh from myApp, and sends
							// the request again.
							requestRefresh(context, new RefreshListener() {

								@Override
								public void refreshListener() {
									requestBank();
								}
							});

						} else if (res_code == 4) {

							requestRefresh(context, new RefreshListener() {

								@Override
								public void refreshListener() {
									requestBank();
								}
							});

						} else if (res_code == 0){
							Toast.makeText(context, obj.getString("res_msg"), 3000).show();
						}
					} catch (Exception e) {
						// Any parse failure ends here with the generic HTTP error toast, including
						// a missing bank_list when res_code is 1.
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}

				}
			}, param, value, true, false);
		}
	}

	/**
	 * Replaces the contents of bank with the items of list and tells the adapter to redraw; list
	 * itself is left untouched.
	 */
	private void setData(List<BankVo> list) {
		bank.clear();
		for (BankVo vo : list) {
			bank.add(vo);
		}
		bankadapter.notifyDataSetChanged();
	}

	/**
	 * 需要显示的适配器
	 *
	 */
	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bank.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new view is inflated only when convertView is null, and otherwise
		 * its tagged holder is reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_popup_addcard, null);
				holder.title = (TextView) convertView.findViewById(R.id.listitem_addcard_tv_bank);
				holder.iv_bank=(ImageView) convertView.findViewById(R.id.listitem_addcard_iv_bank);
				holder.iv_select=(ImageView) convertView.findViewById(R.id.listitem_addcard_iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (bank.size() > 0) {

				// The select flag set by the row-click loop decides between the selected and
				// unselected icon.
				if (bank.get(position).isSelect()) {

					holder.iv_select.setImageResource(R.drawable.selected);

				} else {
					holder.iv_select.setImageResource(R.drawable.unselected);
				}

				holder.title.setText(bank.get(position).getName());
				// The BankVo id picks the bank logo; an id with no case sets no image in this
				// call.
				switch (bank.get(position).getId()) {
				case 1:
					holder.iv_bank.setImageResource(R.drawable.zhongguo1);
					break;
				case 2:
					holder.iv_bank.setImageResource(R.drawable.gongshang2);
					break;
				case 3:
					holder.iv_bank.setImageResource(R.drawable.nongye3);
					break;

				case 4:
					holder.iv_bank.setImageResource(R.drawable.jiaotong4);
					break;

				case 5:
					holder.iv_bank.setImageResource(R.drawable.guangfa5);
					break;

				case 7:
					holder.iv_bank.setImageResource(R.drawable.jianshe7);
					break;

				case 8:
					holder.iv_bank.setImageResource(R.drawable.pufa8);
					break;

				case 10:
					holder.iv_bank.setImageResource(R.drawable.zhaoshang10);
					break;

				case 11:
					holder.iv_bank.setImageResource(R.drawable.youzheng11);
					break;

				case 12:
					holder.iv_bank.setImageResource(R.drawable.mingsheng12);
					break;

				case 13:
					holder.iv_bank.setImageResource(R.drawable.xingye13);
					break;

				case 14:
					holder.iv_bank.setImageResource(R.drawable.fazhan14);
					break;

				case 17:
					holder.iv_bank.setImageResource(R.drawable.zhongxin17);
					break;

				case 18:
					holder.iv_bank.setImageResource(R.drawable.huaxia18);
					break;

				case 19:
					holder.iv_bank.setImageResource(R.drawable.guangda19);
					break;

				case 28: // 平安银行
					holder.iv_bank.setImageResource(R.drawable.pingan28);
					break;

				case 29: // 浙商银行
					holder.iv_bank.setImageResource(R.drawable.zheshang29);
					break;

				case 30:
					holder.iv_bank.setImageResource(R.drawable.shanghainongye30);
					break;
				default:
					break;
				}
			}

			return convertView;
		}

	}

	private class ViewHolder {
		TextView title;
		ImageView iv_select, iv_bank;
	}
}
