/*
 * Shows the user's bound bank cards in a grid followed by one extra cell for adding a card. Each
 * load posts the session token and uid to the bank list endpoint. Code 1 parses bank_list with
 * Gson into cards and redraws, code 5 redraws with the current list, code 0 shows the server
 * message, and codes 3 and 4 refresh the session and load again. The list loads in onCreate and
 * again in every onResume. The adapter reads cards directly, and setData installs a fresh adapter
 * after each load.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BankVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户银行卡列表
 */
@SuppressLint("ShowToast")
public class BankCardAct extends MyActivity {
	private static final String TAG = "BankCardAct";
	public static int deviceWidth;
	private ImageView btn_left;
	private TextView left;
	private TextView title;
	private GridView gridview;
	/**
	 * Replaced by a new list on each code-1 reply rather than appended to, so reloading never
	 * duplicates entries.
	 */
	private List<BankVo> cards;
	private BankVo vo;
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * Lets codes 3 and 4 refresh the token and load again. It stays true, as on the account tab.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_listview);
		initBarView();
		initView();
		// Starting with an empty list means a code-5 reply before any code-1 reply shows only the
		// add cell.
		cards = new ArrayList<BankVo>();
		vo = null;
		requestBankList(isShow);
	}

	private void initBarView() {
		btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		left = (TextView) findViewById(R.id.actionbar_tv_left);
		title = (TextView) findViewById(R.id.actionbar_tv_name);
		title.setText(getString(R.string.act_mycard));
		left.setText(R.string.act_return);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		gridview = (GridView) findViewById(R.id.GridView);
	}

	/**
	 * 请求银行卡列表
	 */
	private void requestBankList(final Boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			// onCreate and onResume both load: a spinner still showing is closed before the
			// field takes the new one, which would otherwise stay up.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("invest/banklist.html",
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug("111", result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								if (resCode == 1) {
									Gson gson = new Gson();

									// optJSONArray returns null when bank_list is absent or not an
									// array; array.length() then throws into the catch below, and
									// the grid is left as it was.
									JSONArray array = rootObject
											.optJSONArray("bank_list");
									cards = new ArrayList<BankVo>();
									// Each element is turned back into a string and parsed into a
									// BankVo; afterwards the vo field points at the last card
									// parsed.
									for (int i = 0; i < array.length(); i++) {
										vo = gson.fromJson(array.get(i)
												.toString(), BankVo.class);
										cards.add(vo);
									}

									setData();
								} else if (resCode == 5) {
									// Redraws with whatever cards already holds: the empty list on
									// a first load, or the list from the last code-1 reply.
									setData();
								} else if (resCode == 3 && isShow) {

									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestBankList(isShow);
												}
											});

								} else if (resCode == 4 && isShow) {
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestBankList(isShow);
												}
											});
								} else if (resCode == 0) {
									String resMsg = rootObject
											.getString("res_msg");
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(
												context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(context, resMsg, 3000)
												.show();
									}
								}
							} catch (Exception e) {
								// Parse failures are only printed; no toast is shown here, unlike
								// on the password screens.
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * A new adapter is attached on every load, so the grid always reflects the current cards list.
	 */
	private void setData() {
		CardAdapter adapter = new CardAdapter();
		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes a card added on the add-card screen appear when the user
		// returns here.
		requestBankList(isShow);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = true;
	}


	/**
	 * Caches the views of one recycled cell so getView can reuse them without looking them up
	 * again.
	 */
	private class ViewHolder {
		public LinearLayout bank_ll_have_no;
		public LinearLayout ll_bank_card;
		TextView tv_bank;
		TextView tv_bank_card;

	}

	private class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per card plus a trailing add cell: an empty list gives 1 cell, and two
			// cards give 3 cells with the add cell at position 2.
			return cards.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 判断convertView是空的时候初始化convertView里的控件
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.act_bank_card, null);
				holder.tv_bank = (TextView) convertView
						.findViewById(R.id.act_tv_bank);
				holder.tv_bank_card = (TextView) convertView
						.findViewById(R.id.act_tv_bank_card);
				holder.bank_ll_have_no = (LinearLayout) convertView
						.findViewById(R.id.bank_ll_have_no);
				holder.ll_bank_card = (LinearLayout) convertView
						.findViewById(R.id.ll_bank_card);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last position is the add cell, so the card layout is hidden there.
			if (position == cards.size()) {
				holder.ll_bank_card.setVisibility(View.GONE);
				holder.bank_ll_have_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 当用户有卡时，不能在读取卡信息，因为目前一个用去只能绑定一张卡
						if (cards.size() != 0) {
							Toast.makeText(context, "您已经绑定已一张卡！", Toast.LENGTH_SHORT).show();

						} else {
							Intent intent = new Intent(BankCardAct.this,
									AddBankCardAct.class);
							startActivity(intent);
						}

					}
				});
			} else {
				holder.bank_ll_have_no.setVisibility(View.GONE);
				holder.ll_bank_card.setVisibility(View.VISIBLE);
				holder.ll_bank_card.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Toast.makeText(
								context,
								"暂时不支持解绑银行卡，如有需要，请登录到汇付天下“银行卡管理”进行修改！",
								6000).show();

					}
				});
				if (cards.size() > 0) {
					BankVo vo = cards.get(position);
					holder.tv_bank.setText(vo.getBank_name());
					String str_bankcard = vo.getBankaccount();
					// Keeps the first and last four digits with exactly four asterisks between
					// them, whatever the length: "6222021234567890" becomes "6222" + "****" +
					// substring(12, 16) = "6222****7890".
					str_bankcard = str_bankcard.substring(0, 4)
							+ "****"
							+ str_bankcard.substring(str_bankcard.length() - 4,
									str_bankcard.length());
					holder.tv_bank_card.setText(str_bankcard);
				}
			}

			return convertView;
		}

	}
}
