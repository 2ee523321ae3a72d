/*
 * Hosts two record lists as tabs, with a pair of text views acting as the tab buttons. setupIntent
 * adds the ReceiverRecard activity as tab 0 and DuemoneyRecard as tab 1. A tab-change listener
 * restyles both buttons to match the current tab. MyListener maps tv_received to tab 0 and tv_due
 * to tab 1, keeps the choice in tabHostId and switches the tab, while the back arrow and its label
 * close the screen.
 */
package com.rd.wlc.act.account;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.wlc.R;

public class DuemoneyTabAct extends TabActivity{

	// 用来切换标签
	private TabHost tabHost;
	//标签的id 用来判断点击了哪个标签
	private int tabHostId = 1;
	/**
	 * These text views serve as the tab buttons; their backgrounds, not the built-in indicators,
	 * show which tab is current.
	 */
	private TextView tv_due,tv_received;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listitem_record);

		//获取相应的View
		prepareView();
		//创建两个标签页及其跳转意图
		setupIntent();
		
		initBarView();
		// Tab 0 is current at start, so tv_due gets the same background the listener gives it for
		// tab 0.
		tv_due.setBackgroundResource(R.drawable.btn_financing_normal);
	}

	private void initBarView() {
		ImageView btn_left = (ImageView)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
	
		TextView tv_left = (TextView)findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
	
		btn_left.setOnClickListener(new MyListener());
		tv_left.setOnClickListener(new MyListener());
	}
	
	
	/**
	 * 获取相应的View
	 */
	private void prepareView(){
		
		tv_due=(TextView) findViewById(R.id.tv_due);
		tv_received=(TextView) findViewById(R.id.tv_received);
		
		tv_due.setOnClickListener(new MyListener());
		tv_received.setOnClickListener(new MyListener());
	}
	
	
	
	/**
	 * 创建两个标签页及其跳转意图
	 */
	private void setupIntent(){
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost = getTabHost();
		tabHost.setup();
		
		
	    TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.Duemoney_tv_received))  
	            .setIndicator(getString(R.string.Duemoney_tv_received))  
	            .setContent(new Intent(this, ReceiverRecard.class));  
	    
	    TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.Duemonty_tv_due))  
	            .setIndicator(getString(R.string.Duemonty_tv_due))  
	            .setContent(new Intent(this, DuemoneyRecard.class));  
	    
		
		
	    // 将tab加入tabhost中  
        tabHost.addTab(tab01);  
        tabHost.addTab(tab02);  
        
	  //监听tab的变化
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {		
				tv_due.setBackgroundResource(R.drawable.btn_financing_style);
				tv_received.setBackgroundResource(R.drawable.btn_financing_success_style);
				
				switch (tabHost.getCurrentTab()) {
				case 0:
					tv_due.setBackgroundResource(R.drawable.btn_financing_normal);
					tv_received.setBackgroundResource(R.drawable.btn_financing_success_press);
					break;
					
				case 1:	
					tv_due.setBackgroundResource(R.drawable.btn_financing_press);
					tv_received.setBackgroundResource(R.drawable.btn_financing_success_normal);
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * listener 监听器
	 *
	 */
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// tabHostId keeps the last tab chosen. The back views leave it unchanged, so the
			// setCurrentTab after the switch reselects that tab while finish is pending.
			switch (v.getId()) {
			case R.id.tv_due:
				tabHostId = 1;
				break;
				
			case R.id.tv_received:
				tabHostId = 0;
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
			tabHost.setCurrentTab(tabHostId);		
		}
	}
	
}
