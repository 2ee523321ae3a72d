/*
 * Collects a real name and ID card number, checks the name locally, submits both to the real-name
 * endpoint and, when the reply contains neither an error code nor a message, opens that endpoint
 * as a web page and closes. The finish button runs the checks and calls request only for a name
 * that passes the chain ending in AppTools.isGBk and has 2 to 6 characters. request and
 * requestApproveRael each fill the inherited param and value lists with the same four pairs, taken
 * from the realname and card fields set at the last tap.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.CardTypeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast") 
public class NameAuthen extends MyActivity{
	
	private static final String TAG = "NameAuthen";
	private Context context = this;
	private Button btn_finsh;//完成按钮
	private RadioGroup rg_sex;
	private TextView tv_name;
	private EditText et_realname;
	private EditText et_card;
	private RelativeLayout  rl_type;
	private TextView  tv_type,tv_nmb;
	private String realname;
	private ImageView iv_front,iv_verso;
	private List<CardTypeVo> typelist;
	private String card;
	private Dialog overdueDialog=null;
	private Dialog hintDialog;
	private int sex = 1;
	private int type = 0;
	
	private String pathFront = "";
	private String pathVerso = "";
	private static final int FLAG_CHOOSE_IMG_FRONT = 5;
	private static final int FLAG_CHOOSE_IMG_VERSO = 6;
	private Dialog cardDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_realname_approve);
		initBarView();
		initView();
		typelist = new ArrayList<CardTypeVo>();
		
	}
	
	private void initBarView(){
		
		ImageView btn_left=(ImageView)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname=(TextView)findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_approve_real));
		TextView left=(TextView)findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				onBackPressed();
			}
		});
	}
	
	private void initView(){
		et_realname = (EditText)findViewById(R.id.realname_et_name);
		et_card = (EditText)findViewById(R.id.realname_et_card);
		
		btn_finsh = (Button)findViewById(R.id.realname_btn_finish);
		//提交按钮        
		btn_finsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap rereads both inputs, and the name is trimmed, so surrounding spaces
				// neither pass the empty check nor count toward the length.
				realname = et_realname.getText().toString().trim();
				if (!AppTools.checkStringNoNull(realname)) {
					Toast.makeText(context, getString(R.string.approve_name), 3000).show();
				}else {
					card = et_card.getText().toString().trim();
					if(!AppTools.checkStringNoNull(card)){
						Toast.makeText(context, getString(R.string.real_code), 3000).show();
					}else {
			                       //为纯数字
					if(realname.matches("^[0-9]*$")){ 
						Toast.makeText(context, "只能输入2-6位纯汉字", 3000).show();
					}
					//为纯英文
					else if(realname.matches("^[A-Za-z]+$")){ 
						Toast.makeText(context, "只能输入2-6位纯汉字", 3000).show();
					}else if(!AppTools.isNumAndChar(realname)&&!AppTools.isGBk(realname)){
						Toast.makeText(context, "只能输入2-6位纯汉字", 3000).show();
					}
					//为数字加字母  
					else if(AppTools.isNumAndChar(realname)){
						Toast.makeText(context, "只能输入2-6位纯汉字", 3000).show();
					}
					//为中文
					else if(AppTools.isGBk(realname)){
						//判断长度
						if (realname.length()<2||realname.length()>6) {
							Toast.makeText(context, "只能输入2-6位纯汉字", 3000).show();
						}else {
							System.out.println(realname);
							System.out.println("正确");
							request();
						}
						}
						}
						} 		
			}
		});
	}
	
	private void request(){
		initArray();
		// param and value are parallel lists, so each name must be followed by its value at the
		// same index; initArray runs before the pairs are added.
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("card_id");
		value.add(card);
		param.add("realname");
		value.add(realname);
		HttpApi.generalRequest(BaseParam.URL_ADD_NAME,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, result);
						try{
								// Success is judged by text, not by JSON: a reply containing
								// neither "res_code" nor "msg_content" counts as accepted, and one
								// containing either shows the ID-number error.
								if(result.indexOf("res_code")<=-1&&result.indexOf("msg_content")<=-1){
									requestApproveRael();//验证成功直接跳转到实名认证成功页面
								}else {
									// Parsing here only routes malformed replies: if the text is
									// not valid JSON, the constructor throws and the catch shows
									// the generic network error instead.
									JSONObject json=new JSONObject(result);
									Toast.makeText(context, "处理失败，请输入正确的证件号！", 3000).show();
								}
						}catch (JSONException e) {
							e.printStackTrace(); 
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}

	//实名成功后跳转的页面
	private void requestApproveRael(){
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("card_id");
		value.add(card);
		param.add("realname");
		value.add(realname);
		
		Intent intent = new Intent();
		intent.putExtra("title",getString(R.string.act_approve_real));
		// getWebUrl builds the page address from the same endpoint and the four pairs just added,
		// so the page receives the card number and name that passed.
		intent.putExtra("url",HttpApi.getWebUrl(BaseParam.URL_ADD_NAME, param, value));
		intent.setClass(context, WebMarkDetailsAct.class);
		startActivity(intent);

		// finish removes this screen, so backing out of the web page does not return to the form.
		finish();
	}
}
