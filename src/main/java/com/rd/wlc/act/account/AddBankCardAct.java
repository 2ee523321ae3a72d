/*
 * Runs the bank-card binding screen: a tips text, a bank picker, a card-number field, and province
 * and city spinners. The bank row starts BankListAct for a result, and onActivityResult puts the
 * returned bank name on screen and keeps its code. A watcher on the card field sets isCard when
 * the length is 16 or 19 characters. The step button hands binding to a web page: requestAdd
 * builds webview/addbank.html with the token and uid, opens it in WebMarkDetailsAct and closes
 * this screen.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.adapter.DialogListAdapter;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.AddressVo;
import com.rd.wlc.vo.BankVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡绑定界面
 *
 */
@SuppressLint("ShowToast")
public class AddBankCardAct extends MyActivity {
	private static final String REQUEST_TYPE_AREA = "a";
	private static final String REQUEST_TYPE_CITY = "c";
	private static final String REQUEST_TYPE_PROVINCE = "p";
	private static final String TAG = "AddBankCardAct";
	private TextView title;
	private ImageView backBtn;
	private TextView info;
	private EditText cardId;
	private Button  step;
	private LinearLayout dialogBtn;
	private DialogListAdapter listViewAdapter;
	private Dialog dialog;
	private TextView bank,left;
	private TextView tv_bank;
	private ImageView btn_left;
	private Context context=this;
	private Dialog overdueDialog = null;
	private String code = null;
	private boolean isRequest = false,isCard=false;
	private int type;
	
	private Spinner province;
	private Spinner city;
	private ArrayAdapter<String> pAdapter;
	private List<String> provinceList=new ArrayList<String>();
	private List<String> citylist=new ArrayList<String>();
	private List<AddressVo> p,c;
	private List<BankVo> listItems;
	private String bankName,bankname=null;
	private String pro_code;
	private String city_code;
	private int bank_code;
	private ArrayAdapter<String> cAdapter;
	private boolean isRequestArea=false;
	private int pId=0,cId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bank_bind);
		 initView();
	}
	
	private void initView(){
	
			info = (TextView) findViewById(R.id.info);
			info.setText(Html.fromHtml("<font color=#D43F3F>温馨提示：</font><font color=#5A5A5A>建设银行，招商银行，民生银行，中信银行，农业银行，工商银行是示例金融委托的第三方支付平台-\"汇付天下\"的签约合作伙伴，为便于你的充值提现，建议使用上述六家银行的借记卡。\"银行卡提现\"是您提现的唯一方式，为了您能顺利提现，请仔细阅读以下信息：</font>"));
			btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
			btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
			btn_left.setVisibility(View.VISIBLE);
			dialogBtn = (LinearLayout) findViewById(R.id.bank_ll_dialog_btn);
			bank = (TextView) findViewById(R.id.bank_tv_add_bank);
			cardId = (EditText) findViewById(R.id.bank_et_card_id);
			tv_bank=(TextView) findViewById(R.id.tv_bank);
			step = (Button) findViewById(R.id.bank_btn_step);
			backBtn=(ImageView) findViewById(R.id.actionbar_btn_left);
			backBtn.setBackgroundResource(R.drawable.actionbar_btn_left);
			title = (TextView) findViewById(R.id.actionbar_tv_name);
			title.setText(getString(R.string.act_mycard));
			left = (TextView) findViewById(R.id.actionbar_tv_left);
			left.setText(R.string.act_return);
			left.setOnClickListener(new MyListener());
			backBtn.setOnClickListener(new MyListener());
			step.setOnClickListener(new MyListener());
			dialogBtn.setOnClickListener(new MyListener());
			
			//选择地址
			
			province=(Spinner) findViewById(R.id.act_bank_bind_province);
			city=(Spinner) findViewById(R.id.act_bank_bind_city);
			// Both spinner adapters wrap lists that start empty, so the spinners show nothing
			// until those lists are filled and the adapters notified.
			pAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceList);
			// The drop-down reuses the same item layout as the closed spinner.
			pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
			province.setAdapter(pAdapter);
			cAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, citylist);
			cAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
			city.setAdapter(cAdapter);	
			
			
			cardId.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				// Only the length is checked: a 19-character entry sets isCard true, while 18 sets
				// it false.
				if(cardId.getText().toString().length()==16||cardId.getText().toString().length()==19){
					isCard=true;					
				}else{
					isCard=false;
				}
				}
				
			});
			
		
	}
	private void requestAdd(){
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		Intent intent=new Intent();
	    intent.putExtra("title", "绑定银行卡");
	    // Names and values are appended in matching order so getWebUrl can pair oauth_token and
	    // uid into the page URL.
	    intent.putExtra("url", HttpApi.getWebUrl("webview/addbank.html", param, value));
	    intent.setClass(context, WebMarkDetailsAct.class);
	    startActivity(intent);
	    // Finishing here means backing out of the web page skips this form and returns to the
	    // screen below it.
	    finish();
	}
	
	/**
	 * BankListAct answers result code 1 with the chosen bank's name and id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any result with code 1 and an intent updates the
		// bank; a missing bank_code becomes 0.
		if (resultCode == 1 && data != null) {
			bankName = data.getStringExtra("bankname");
			bank_code = data.getIntExtra("bank_code", 0);
			bank.setText(bankName);
		}
	}

	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bank_btn_step:
				requestAdd();
				break;
			case R.id.bank_ll_dialog_btn:
				// Request code 1 is passed, but onActivityResult decides only on the result code.
				startActivityForResult(new Intent(context, BankListAct.class), 1);
				break;
			case R.id.actionbar_btn_left:
				finish();
				break;
			case R.id.actionbar_tv_left:
				finish();
				break;
			default:
				break;
			}
			
		}		
	}

}
