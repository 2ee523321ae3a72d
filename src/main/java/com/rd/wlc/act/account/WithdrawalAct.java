/*
 * Lets the user withdraw money to one of their bank cards. It shows the real name and the balance
 * passed in the "withmoney" extra, and reloads the card list from invest/initnewcash.html on every
 * resume. The user can pick a card from a popup list. The Next button checks the typed amount
 * against that balance and fixed limits, then opens WebMarkDetailsAct on a URL built from the
 * amount and the chosen card. The cards list is filled by the bank-list reply and read by both the
 * popup click handler and BankAdapter. The reply and popup picks set bank_id and sPosition.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.WithdrawVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

//提现界面
@SuppressLint("ShowToast")
public class WithdrawalAct extends MyActivity {
	private static final String TAG = "WithdrawalAct";
	/**
	 * Field initializers run when the activity is constructed, so this always holds the activity
	 * itself, for use inside the anonymous listeners.
	 */
	private Context context = this;
	private List<WithdrawVo> cards;
	private EditText ed_withdraw_money;
	private Button steps;
	private String withmoney;
	private TextView left;
	private TextView title;
	private ImageView backBtn;
	private Dialog dialog;
	private Dialog hintDialog;
	private Dialog overdueDialog = null;
	private WindowManager.LayoutParams lp;
	private PopupWindow popup;
	private TextView tv_usemoney;
	private TextView tv_name;
	private TextView tv_card;
	private TextView tv_bankname;
	private String useMoney;
	private int bankId = 0;
	private String bankName = "";
	private String bankNumber = "";
	private boolean isAssets = false;
	//弹出的listview
	private ListView listView;
	private ImageView iv_bank;
	private TextView tv_bank;
	/**
	 * Index of the chosen card in cards. BankAdapter marks this row as selected. It starts at 0,
	 * which matches the first card that the bank-list reply selects by default.
	 */
	private int sPosition = 0;
	/**
	 * True until the first onPause. Only the first load shows a progress dialog and answers
	 * res_code 3 or 4 with a refresh-and-retry.
	 */
	private boolean isShow = true;
	private String money;
	private int bank_id;
	private String bank_account;
	private String branch;
	private String province;
	private String city;
	private int bankCode;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdraw);
		// This string is shown as the balance and is also the upper bound in the Next check, where
		// it goes through Double.valueOf.
		withmoney = getIntent().getStringExtra("withmoney");
		initView();
		initDialog();
		// Stores this instance in a static field of BaseParam, where other code can reach it.
		BaseParam.WITHDRAWALACT = this;
	}

	private void initView() {
		left = (TextView) findViewById(R.id.actionbar_tv_left);
		title = (TextView) findViewById(R.id.actionbar_tv_name);
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.actionbar_btn_left);
		
		tv_name = (TextView) findViewById(R.id.act_withdraw_name);
		tv_name.setText(myApp.getUseInfoVo().getRealname());
		tv_usemoney = (TextView) findViewById(R.id.act_withdraw_usemoney);
		tv_usemoney.setText(withmoney);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		ed_withdraw_money = (EditText) findViewById(R.id.act_withdraw_money);
		steps = (Button) findViewById(R.id.act_withdraw_next);
		left.setText(getString(R.string.act_return));
		title.setText(getString(R.string.log_withdrawitem_total));
		backBtn.setBackgroundResource(R.drawable.actionbar_btn_left);
		
		// Each view gets its own MyListener, but all of them run the same switch on the view id.
		// backBtn and btn_left are the same view, so the later listener replaces this one.
		backBtn.setOnClickListener(new MyListener());
		findViewById(R.id.ll_withdraw_bank).setOnClickListener(new MyListener());
		steps.setOnClickListener(new MyListener());
		left.setOnClickListener(new MyListener());
		btn_left.setOnClickListener(new MyListener());
	}

	/**
	 * The add-card dialog is built once and shown by the bank-list reply when the user has no
	 * card. Both of its buttons close this screen. The second button first opens AddBankCardAct.
	 */
	private void initDialog() {
		dialog = dia.getAddBankDialog(context, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
			
		}, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, AddBankCardAct.class));
				dialog.dismiss();
				finish();
			}
			
		});
	}

	/**
	 * Handles every clickable view by id: back, Next (submit) and the bank row (open the card
	 * picker).
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_tv_left:
				finish();
				break;
			case R.id.actionbar_btn_left:
				finish();
				break;

			case R.id.act_withdraw_next://提交
				money = ed_withdraw_money.getText().toString();
				// The checks run in order: non-empty and above zero, then AppTools.checkPoint,
				// then at most the balance, at most 50000, and at least 50. With a balance of
				// 1000, "49.5" is rejected as too low, "2000" as over the balance, and "500" goes
				// on to requestToWithdraw. Text that fails checkPoint (such as ".") is never
				// parsed and gets the format toast.
				if(money != null && money.length() > 0 && !(AppTools.checkPoint(money) && Double.valueOf(money) <= 0)) {
					if(AppTools.checkPoint(money)) {
						if(Double.valueOf(money) > Double.valueOf(withmoney)) {
							AppTools.getToast(context, getString(R.string.hint_input_money_error1));
						}else if(Double.valueOf(money)>50000){
							AppTools.getToast(context, getString(R.string.hint_input_money_error3));
						} else if(Double.valueOf(money)<50){
							AppTools.getToast(context, "提现金额不能低于50！");
						} else {
							requestToWithdraw();
						}
					} else {
						AppTools.getToast(context, getString(R.string.hint_input_money_error));
					}
				} else {
					AppTools.getToast(context, getString(R.string.hint_add_money));
				}
				
				break;
			case R.id.ll_withdraw_bank://选择银行卡
				showPopup();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Each call inflates a new list and a new PopupWindow over the current cards. While the popup
	 * is open, the window is dimmed to 0.7 alpha. The dismiss listener restores it to 1.0.
	 */
	private void showPopup() {
		ListView bankLv = (ListView) View.inflate(context,
				R.layout.popup_addcard, null).findViewById(
				R.id.popup_addcard_lv);
		popup = new PopupWindow(bankLv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		BankAdapter adapter = new BankAdapter();
		bankLv.setAdapter(adapter);
		bankLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds the label as the bank name cut before "借记卡" plus the last four characters
				// of the account. For example, "ABC借记卡" with account "6222001234" becomes "ABC
				// 尾号1234". substring needs an account of at least four characters.
				String card = cards.get(position).getBank_account();
					String cardTail = card.substring(card.length()-4);
					String fullName = cards.get(position).getBankname();
					String name = fullName.substring(0, fullName.indexOf("借记卡")==-1?fullName.length():fullName.indexOf("借记卡"));
					tv_bankname.setText(name+"   尾号"+cardTail);
				bank_id = cards.get(position).getBank_id();
				bankCode = cards.get(position).getBankCode();
				bank_account = cards.get(position).getBank_account();
				branch = cards.get(position).getBranch();
				province = cards.get(position).getProvice();
				city = cards.get(position).getCity();
				// Remembered so the next popup marks this row as selected.
				sPosition = position;
				popup.dismiss();
			}
		});
		// lp is the window's own attributes object. Changing alpha has no effect until
		// setAttributes is called before the popup shows, and again on dismiss.
		lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(0xb2ffffff));
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		getWindow().setAttributes(lp);
		popup.showAtLocation(steps, Gravity.BOTTOM, 0, 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and after returning from any other screen, so the cards are
		// refreshed each time. After the first pause, isShow is false and these reloads run
		// without a dialog.
		requestBankList(isShow);
	}
	@Override
	protected void onPause() {
		isShow = false;
		super.onPause();
	}
	/**
	 * The parameter shadows the field. Retries pass the same value along, so a silent load stays
	 * silent.
	 */
	private void requestBankList(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Names go into param and values into value at matching positions. The request is sent
			// with both lists.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			if (isShow) {
				progressDialog = dia.getLoadingDialog(this,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest("invest/initnewcash.html",
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// Checked because silent loads create no dialog. progressDialog may
							// then be null or an earlier dialog.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								// Codes 1 and 6 both carry a bank_list. The first card fills the
								// label and is the card withdrawn to until another is chosen. With
								// no card, the add-card dialog shows.
								if (resCode == 1||
										resCode == 6) {
									JSONArray array = rootObject
											.optJSONArray("bank_list");
									cards = new ArrayList<WithdrawVo>();
									Gson gson = new Gson();
									for ( int i = 0; i < array.length(); i++) {
										WithdrawVo vo = gson.fromJson(array.get(i).toString(),
												WithdrawVo.class);
										cards.add(vo);
									}
									if (cards.isEmpty()) {
										dialog.show();
										return;
									}
									// Every successful load resets the withdrawal target to the
									// first card and relabels the bank row.
									bank_id = cards.get(0).getBank_id();
									String card = cards.get(0).getBank_account();
										String cardTail = card.substring(card.length()-4);
										String fullName = cards.get(0).getBankname();
										String name = fullName.substring(0, fullName.indexOf("借记卡")==-1?fullName.length():fullName.indexOf("借记卡"));
										tv_bankname.setText(name+"   尾号"+cardTail);
										// useMoney is only kept in a field. The shown balance and
										// the Next check still use withmoney.
										useMoney = rootObject.optString("use_money");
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
								} else {
									Toast.makeText(context, "000000", 3000)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, param, value, true, false);
		}
	}

	private void setData(List<WithdrawVo> cards, String useMoney) {
		tv_usemoney.setText(useMoney);
	}
	
	/**
	 * getItem and getItemId are not used for selection. The click handler reads cards by position
	 * directly.
	 */
	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cards.size();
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
			// On a recycled row the new holder is replaced by the tagged one. The four views are
			// still looked up on every call.
			ViewHolder2 holder = new ViewHolder2();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.listitem_popup_addcard, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.tv_bank = (TextView) convertView
					.findViewById(R.id.listitem_addcard_tv_bank);
			holder.tv_desc = (TextView) convertView
					.findViewById(R.id.listitem_addcard_tv_desc);
			holder.iv_bank = (ImageView) convertView
					.findViewById(R.id.listitem_addcard_iv_bank);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.listitem_addcard_iv_select);
			if (position == sPosition) {
				holder.iv_select.setImageResource(R.drawable.selected);
			} else {
				holder.iv_select.setImageResource(R.drawable.unselected);
			}
			// bankCode picks the logo drawable. A code with no case leaves the ImageView's current
			// image unchanged.
			switch (cards.get(position).getBankCode()) {
				case 1: holder.iv_bank.setImageResource(R.drawable.zhongguo1); break;
				case 2: holder.iv_bank.setImageResource(R.drawable.gongshang2); break;
				case 3: holder.iv_bank.setImageResource(R.drawable.nongye3); break;
				case 4: holder.iv_bank.setImageResource(R.drawable.jiaotong4); break;
				case 5: holder.iv_bank.setImageResource(R.drawable.guangfa5); break;
				case 7: holder.iv_bank.setImageResource(R.drawable.jianshe7); break;
				case 8: holder.iv_bank.setImageResource(R.drawable.pufa8); break;
				case 10: holder.iv_bank.setImageResource(R.drawable.zhaoshang10); break;
				case 11: holder.iv_bank.setImageResource(R.drawable.youzheng11); break;
				case 12: holder.iv_bank.setImageResource(R.drawable.mingsheng12); break;
				case 13: holder.iv_bank.setImageResource(R.drawable.xingye13); break;
				case 14: holder.iv_bank.setImageResource(R.drawable.fazhan14); break;
				case 17: holder.iv_bank.setImageResource(R.drawable.zhongxin17); break;
				case 18: holder.iv_bank.setImageResource(R.drawable.huaxia18); break;
				case 19: holder.iv_bank.setImageResource(R.drawable.guangda19); break;
				case 28: holder.iv_bank.setImageResource(R.drawable.pingan28); break;
				case 29: holder.iv_bank.setImageResource(R.drawable.zheshang29); break;
				case 30: holder.iv_bank.setImageResource(R.drawable.shanghainongye30); break;
				default:
					break;
			}
			String name = cards.get(position).getBankname();
			name = name.substring(0, name.indexOf("借记卡")==-1?name.length():name.indexOf("借记卡"));
			holder.tv_bank.setText(name);
			String card = cards.get(position).getBank_account();
			card = card.substring(card.length()-4);
			// The subtitle shows the card tail and a per-withdrawal limit of 5万, which matches the
			// 50000 cap in the Next check.
			holder.tv_desc.setText("尾号" + card + "    单笔最高5万");
			return convertView;
		}
	}
	private static class ViewHolder2 {
		ImageView iv_bank, iv_select;
		TextView tv_bank, tv_desc;
	}
	//连续点击计时十秒
	static private Boolean is2Click = false;

	/**
	 * The first call sets is2Click and schedules a Timer thread that clears it 10000 ms later.
	 * Calls made while it is set do nothing.
	 */
	private void by2Click() {
		if (!is2Click) {
			is2Click = true;
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					is2Click = false;
				}
			}, 10000);
		}
	}
	
	/**
	 * The withdrawal is finished in a web page built from the token, uid, amount and the chosen
	 * card (bank_id). finish()
	 * removes this form so that going back from the page does not return to it.
	 */
	private void requestToWithdraw() {
		// money is the raw text that already passed the Next checks, and bank_id is sent as text.
		// The pairs become parameters of the web URL rather than a direct request.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("money");
		value.add(money);
		param.add("bank_id");
		value.add(String.valueOf(bank_id));
		Intent intent = new Intent();
		intent.putExtra("title", "提现");
		intent.putExtra("url",
				HttpApi.getWebUrl("webview/tonewcash.html", param, value));
		intent.setClass(context, WebMarkDetailsAct.class);
		startActivity(intent);
		finish();
	}
}
