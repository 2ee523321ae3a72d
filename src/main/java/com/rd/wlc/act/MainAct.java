/*
 * Main screen: a TabHost with four tabs tagged ONE to FOUR hosts HomeAct, InvestListAct,
 * MyAccountAct and MoreAct, and four bottom-bar layouts switch between them through onClick. The
 * tab-change listener resets every icon and label, then highlights the current tab. The activity
 * and its TabHost are registered with MyApplication, so other screens can change tabs. An "invest"
 * extra of 1 opens the account tab, and the back key runs a press-twice exit that clears the user
 * and ends the process.
 */
package com.rd.wlc.act;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.act.account.MyAccountAct;
import com.rd.wlc.act.invset.HomeAct;
import com.rd.wlc.act.invset.InvestListAct;
import com.rd.wlc.act.more.MoreAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.popup.GetDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainAct extends TabActivity implements View.OnClickListener {
	private TabHost mHost;
	private Context context = this;
	private ImageView iv_home;
	private ImageView iv_invest;
	private ImageView iv_account;
	private ImageView iv_more;
	private TextView tv_home;
	private TextView tv_invest;
	private TextView tv_account;
	private TextView tv_more;
	public MyApplication myApp;
	// 是否退出指令；
	private static Boolean isExit = false;
	// 弹出窗口
	private Dialog hintDialog = null;
	// 对话框
	public GetDialog dia = null;

	private LinearLayout main_home;
	private LinearLayout main_invest;
	private LinearLayout main_account;
	private LinearLayout main_more;
	/**
	 * Value of the "invest" extra; 1 opens the account tab, anything else the home tab.
	 */
	private int invest = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		invest = getIntent().getIntExtra("invest", 0);
		myApp = (MyApplication) getApplication();
		myApp.setMianTab(this);
		dia = new GetDialog();
		initView();
		// Switching to THREE fires the tab listener, which highlights the account tab; the same
		// highlight is also set directly here.
		if (invest == 1) {
			mHost.setCurrentTabByTag("THREE");
			iv_account.setBackgroundResource(R.drawable.tab_account_pressed);
			tv_account.setTextColor(getResources().getColor(R.color.btn_red));
		} else {
			// The first tab became current when it was added, before the listener existed, so its
			// highlight is set by hand.
			iv_home.setBackgroundResource(R.drawable.tab_home_pressed);
			tv_home.setTextColor(getResources().getColor(R.color.btn_red));
		}

		initDialog();
	}

	private void initView() {
		tv_account = (TextView) findViewById(R.id.main_tv_account);
		tv_home = (TextView) findViewById(R.id.main_tv_home);
		tv_invest = (TextView) findViewById(R.id.main_tv_invest);
		tv_more = (TextView) findViewById(R.id.main_tv_more);

		mHost = getTabHost();
		// Shared with the application so other screens can switch tabs from outside this activity.
		myApp.setTabHost(mHost);
		// Add order fixes the indexes: ONE is 0, TWO 1, THREE 2, FOUR 3, so setCurrentTab(0)
		// elsewhere selects the home tab.
		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(new Intent(this, HomeAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(new Intent(this, InvestListAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(new Intent(this, MyAccountAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(new Intent(this, MoreAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every icon and label is reset first, so only the newly current tab ends up
				// highlighted.
				iv_home.setBackgroundResource(R.drawable.tab_home_normal);
				iv_invest.setBackgroundResource(R.drawable.tab_list_normal);
				iv_account.setBackgroundResource(R.drawable.tab_account_normal);
				iv_more.setBackgroundResource(R.drawable.tab_more_normal);
				tv_account.setTextColor(getResources().getColor(R.color.tab_color));
				tv_home.setTextColor(getResources().getColor(R.color.tab_color));
				tv_invest.setTextColor(getResources().getColor(R.color.tab_color));
				tv_more.setTextColor(getResources().getColor(R.color.tab_color));
				if (mHost.getCurrentTabTag().equals("ONE")) {
					iv_home.setBackgroundResource(R.drawable.tab_home_pressed);
					tv_home.setTextColor(getResources().getColor(R.color.btn_red));
				} else if (mHost.getCurrentTabTag().equals("TWO")) {
					iv_invest.setBackgroundResource(R.drawable.tab_list_preesed);
					tv_invest.setTextColor(getResources().getColor(R.color.btn_red));
				} else if (mHost.getCurrentTabTag().equals("THREE")) {
					iv_account.setBackgroundResource(R.drawable.tab_account_pressed);
					tv_account.setTextColor(getResources().getColor(R.color.btn_red));
				} else if (mHost.getCurrentTabTag().equals("FOUR")) {
					iv_more.setBackgroundResource(R.drawable.tab_more_preesed);
					tv_more.setTextColor(getResources().getColor(R.color.btn_red));
				}
			}
		});

		main_home = (LinearLayout) findViewById(R.id.main_home);
		main_home.setOnClickListener(this);
		main_invest = (LinearLayout) findViewById(R.id.main_invest);
		main_invest.setOnClickListener(this);
		main_account = (LinearLayout) findViewById(R.id.main_account);
		main_account.setOnClickListener(this);
		main_more = (LinearLayout) findViewById(R.id.main_more);
		main_more.setOnClickListener(this);

		// These views are found after the listener is registered; that works because the listener
		// only runs on tab changes made after initView returns.
		iv_home = (ImageView) findViewById(R.id.main_iv_hone);
		iv_invest = (ImageView) findViewById(R.id.main_iv_invest);
		iv_account = (ImageView) findViewById(R.id.main_iv_account);
		iv_more = (ImageView) findViewById(R.id.main_iv_more);
	}

	// 初始化弹窗
	private void initDialog() {
		// The prompt that sends the user to LoginAct is built once here; this screen never shows it.
		hintDialog = dia.getLoginDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LoginAct.class));
				hintDialog.dismiss();
			}
		}, getString(R.string.home_err_login), true);
	}

	@Override
	public void onClick(View v) {
		// Each bottom-bar layout maps to one tab tag; other ids do nothing.
		switch (v.getId()) {
		case R.id.main_home:
			mHost.setCurrentTabByTag("ONE");
			break;
		case R.id.main_invest:
			mHost.setCurrentTabByTag("TWO");
			break;
		case R.id.main_account:
			mHost.setCurrentTabByTag("THREE");
			break;
		case R.id.main_more:
			mHost.setCurrentTabByTag("FOUR");
			break;

		default:
			break;
		}
	}

	/**
	 * 退出方法
	 */
	private void exitBy2Click() {
		/*
		 * 如果isExit 为false 就提示再按一次退出程序
		 */
		// A first back press arms isExit for 2000 ms; a second press inside that window closes the
		// app.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, getString(R.string.home_exit), Toast.LENGTH_SHORT).show();
			// Each first press makes a new Timer whose task cancels it after running, so its
			// thread ends once the window closes.
			final Timer tExit = new Timer();

			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 如果超过两秒将isExit设置为false
					tExit.cancel();
				}
			}, 2000);
		} else {
			closeApp();
			MyActivity.closeApp();
		}
	}

	public void closeApp() {
		// Clears the current user and log-in flag, asks MyActivity to close its screens, finishes,
		// then kills this process, so no code after a call to it runs.
		myApp.setUseInfoVo(null);
		myApp.isLogin = false;
		MyActivity.closeApp();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Back key-down is consumed here and returns true instead of reaching the default
		// dispatch; other keys and every non-down action are passed on.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_BACK:
				exitBy2Click();
				handled = true;
				break;

			default:
				handled = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
