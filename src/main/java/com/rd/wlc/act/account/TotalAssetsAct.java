/*
 * Shows five account amounts that the launching Intent passes as string extras, each run through
 * AppTools.textMoney into its own TextView. onCreate reads the extras before initView, so the
 * fields already hold the raw strings when formatting runs, and the action bar's text label closes
 * the screen.
 */
package com.rd.wlc.act.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;

public class TotalAssetsAct extends MyActivity{
	private TextView left;
	private TextView tv_total_assets,tv_usemoney,tv_frozenmoney,tv_duemoney,tv_staymoney;
	
	/**
	 * Raw amounts exactly as the caller put them in the Intent; an extra that was not supplied
	 * stays null and is handed to textMoney as it is.
	 */
	private String total_assets,usemoney,frozenmoney,duemoney,staymoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_total_assets);
		
		// These keys must match the ones the launching screen uses with putExtra, or the field
		// reads null.
		total_assets = getIntent().getStringExtra("total_assets");
		usemoney = getIntent().getStringExtra("usemoney");
		frozenmoney = getIntent().getStringExtra("frozenmoney");
		duemoney = getIntent().getStringExtra("duemoney");
		staymoney = getIntent().getStringExtra("staymoney");
		
		initBarView();
		initView();
	}

	private void initBarView() 
	{
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.account_total1));

		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		left = (TextView) findViewById(R.id.actionbar_tv_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		left.setText(getString(R.string.act_return));
		// Only the text label gets the listener; the arrow image beside it is made visible but has
		// no click handler.
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView()
	{
		tv_total_assets = (TextView) findViewById(R.id.invest_tv_total_assets);
		tv_usemoney = (TextView) findViewById(R.id.invest_tv_usemoney);
		tv_frozenmoney = (TextView) findViewById(R.id.invest_frozenmoney);
		tv_duemoney = (TextView) findViewById(R.id.invest_tv_duemoney);
		tv_staymoney = (TextView) findViewById(R.id.invest_tv_staymoney);
		
		// The five values are only formatted for display; nothing here adds them up or checks them
		// against total_assets.
		tv_total_assets.setText(AppTools.textMoney(total_assets));
		tv_usemoney.setText(AppTools.textMoney(usemoney));
		tv_frozenmoney.setText(AppTools.textMoney(frozenmoney));
		tv_duemoney.setText(AppTools.textMoney(duemoney));
		tv_staymoney.setText(AppTools.textMoney(staymoney));
	}
	
	
}
