/*
 * Screen that checks the user's gesture against the pattern saved under "lock_key_" plus the
 * current UID and acts on the intent's "type" extra: "open" goes on to MainAct, "update" opens
 * LockSetupAct to record a new pattern, and "colsed" clears the "has_key" flag. Each wrong pattern
 * lowers a five-try counter and redraws the attempt in a small 3x3 preview. When the counter
 * reaches zero, the stored login data and gesture key are wiped and RegisterAct opens with type
 * "lock"; the forgot-gesture dialog and the other-user link do the same. smallView must run before
 * any pattern is detected, since changeSmall writes into the pointers it fills.
 */
package com.rd.wlc.guesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.popup.GetDialog;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LockAct extends Activity {
	private Context context = this;
	private MyApplication myApp;
	private GetDialog dia;
	
	private TextView tv_msg;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	private Dialog pwdDialog = null;
	private Dialog progressDialog = null;
	
	private LockPatternView lockPatternView;
	// Saved pattern decoded in onCreate; it stays null when no key is stored, and then every
	// attempt compares unequal.
	private List<LockPatternView.Cell> lockPattern;
	
	private String patternString ;
	
	// Tries left for this screen instance; each wrong pattern takes one, and a match writes 5 back
	// to PREFERENCES_TIMES.
	private int times = 5;
	
	private TextView tv_name;
	private TextView tv_forgot;
	private TextView tv_user;
	private LinearLayout ll_small;
	// Preview dots in row-major order, filled by smallView; a cell's index is row*3 + column.
	private ImageView[] pointers = new ImageView[9];
	// Cells of the latest attempt, read by changeSmall to light the preview.
	private List<LockPatternView.Cell> choosePattern = new ArrayList<LockPatternView.Cell>();
	private String usename;
	private String type;
	private Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock);
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		
		type = getIntent().getStringExtra("type");
		
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		myApp.stopTime();
		settings = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		editor = settings.edit();
		// The key name includes the UID, so each account keeps its own pattern.
		patternString = settings.getString("lock_key_"+BaseParam.UID, null);
		if (patternString != null) {
			lockPattern = LockPatternUtils.stringToPattern(patternString);
		}
		
		
		
		usename = settings.getString(BaseParam.PREFERENCES_NAME,"");
		
		smallView();
		initToast();
		initView();
		
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setMargin(50);
		lockPatternView.setLineColor(getResources().getColor(
				R.color.line_color));
		lockPatternView
				.setOnPatternListener(new LockPatternView.OnPatternListener() {
					@Override
					public void onPatternStart() {

					}

					@Override
					public void onPatternCleared() {

					}

					@Override
					public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

					}

					@Override
					public void onPatternDetected(List<LockPatternView.Cell> pattern) {
						// Copied before clearPattern below, so changeSmall still has this
						// attempt's cells.
						choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
						// List equality means the same cells in the same order; compared against a
						// null lockPattern it is false.
						boolean matched = pattern.equals(lockPattern);
						lockPatternView.clearPattern();
						if (matched) {
							editor.putBoolean("istop", true);
							editor.putInt(BaseParam.PREFERENCES_TIMES,5);
							editor.commit();
							// Only these three type values get extra handling; with any other
							// value a match just finishes the screen.
							if("open".equals(type)){
								changeSmall();
								Intent intent = new Intent(LockAct.this,
										MainAct.class);
								startActivity(intent);
							}else if("update".equals(type)){
								Intent intent = new Intent(LockAct.this,
										LockSetupAct.class);
								startActivity(intent);
							}else if("colsed".equals(type)){
								editor.putBoolean("has_key",false);
								editor.commit();
							}
							finish();
						} else {
							changeSmall();
							// Worked example: after the first wrong try times is 4 and the message
							// shows 4; the fifth wrong try brings it to 0 and takes the logout
							// branch.
							times --;
							if(times > 0){
								lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
								lockPatternView.clearPattern();
								tv_msg.setText(getResources().getString(R.string.lockpattern_error)+times+getResources().getString(R.string.lockpattern_error1));
							}else{
									// These locals shadow the fields but write to the same
									// BaseParam.APP preferences.
									SharedPreferences settings = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
									SharedPreferences.Editor editor = settings.edit();
									editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
									editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,"");
									editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,"");
									editor.putString(BaseParam.PREFERENCES_UID, "");
									editor.putString(BaseParam.PREFERENCES_NAME,"");
									editor.putString(BaseParam.PREFERENCES_PWD , "");
									// Putting null removes the key; this runs before BaseParam.UID
									// is blanked below, so it still names the current account's
									// key.
									editor.putString("lock_key_"+BaseParam.UID, null);
									editor.putBoolean("has_key", false);
									editor.putBoolean("istop", true);
									editor.commit();
	
									myApp.setUseInfoVo(null);
									myApp.isLogin = false;
									BaseParam.UID = "";
									
									Intent intent = new Intent(context,
											RegisterAct.class);
									intent.putExtra("type", "lock");
									context.startActivity(intent);
									finish();
							}
						}
					}
				});
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.lock_tv_name);
		// The stored name, or an empty string when none is saved, is shown through
		// AppTools.hideMiddleChar.
		tv_name.setText(getString(R.string.lockpattern_user_hello) + AppTools.hideMiddleChar(usename));

		tv_forgot = (TextView) findViewById(R.id.lock_forgot);
		tv_forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialog();
			}
		});
		tv_user = (TextView) findViewById(R.id.other_tv_user);
		tv_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same wipe as the lockout path, except that istop is set false here.
				editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
				editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,"");
				editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,"");
				editor.putString(BaseParam.PREFERENCES_UID, "");
				editor.putString(BaseParam.PREFERENCES_NAME,"");
				editor.putString(BaseParam.PREFERENCES_PWD , "");
				editor.putString("lock_key_"+BaseParam.UID, null);
				editor.putBoolean("istop", false);
				editor.putBoolean("has_key", false);
				editor.commit();

				myApp.setUseInfoVo(null);
				myApp.isLogin = false;
				BaseParam.UID = "";
				
				Intent intent = new Intent(context,
						RegisterAct.class);
				intent.putExtra("type", "lock");
				context.startActivity(intent);
				finish();
			}
		});
		tv_msg = (TextView) findViewById(R.id.lock_tv_msg);
			// In update and colsed modes the user is only confirming the current pattern, so the
			// prompt asks for it again and the forgot and other-user links are hidden.
			if("update".equals(type) || "colsed".equals(type)){
				tv_msg.setText(getString(R.string.account_set_tv_show_pwd_again));
				tv_forgot.setVisibility(View.INVISIBLE);
				tv_user.setVisibility(View.INVISIBLE);
			}
	}

	private void initDialog() {
		String msg = getString(R.string.forget_login_pwd);
		// Confirming the dialog logs out the same way as the other-user link: dismiss, wipe stored
		// login data and the gesture key, clear in-memory login state, then open RegisterAct.
		pwdDialog = dia.getHintDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				myApp.setUseInfoVo(null);
				// 初始sharedpreferences
				SharedPreferences settings = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
				editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
				editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
				editor.putString(BaseParam.PREFERENCES_UID, "");
				editor.putString(BaseParam.PREFERENCES_NAME, "");
				editor.putString(BaseParam.PREFERENCES_PWD, "");
				// Cleared before UID is blanked further down, so the current account's key name is
				// used.
				editor.putString("lock_key_"+BaseParam.UID, null);
				editor.putBoolean("istop", false);
				editor.putBoolean("has_key", false);
				editor.commit();

				myApp.setUseInfoVo(null);
				myApp.isLogin = false;
				BaseParam.UID = "";

				// 回到登录界面
				Intent intent = new Intent(context, RegisterAct.class);
				intent.putExtra("type", "lock");
				context.startActivity(intent);
				finish();
			}
		}, msg, true);
		pwdDialog.show();
	}
	
	
	// Builds a centered toast from the toast_gesture_finish layout carrying the pwd_error text.
	private void initToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
		TextView textView = (TextView)layout.findViewById(R.id.toast_tv);
		textView.setText(R.string.pwd_error);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(3000);
	}

	// Any message dismisses progressDialog when it exists and is showing.
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	// Static, so it is shared by every LockAct instance; it holds the state of the two-press exit.
	private static Boolean isExit = false;

	// Only the back key's ACTION_DOWN is consumed; every other event goes to the default dispatch.
	// In update and colsed modes back behaves normally; otherwise back never just closes this
	// screen, it starts or completes the exit sequence.
	public boolean dispatchKeyEvent(KeyEvent event) {
		if("update".equals(type) || "colsed".equals(type)){
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				onBackPressed();
				return true;
			}
		}else{
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				exitBy2Click(); // 调用双击退出函数
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// The first press sets isExit and shows a hint, and a Timer clears the flag 2000 ms later. A
	// second press at 1.5 s finds isExit true and closes the app; one at 2.5 s starts the sequence
	// over.
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			
			Toast.makeText(this, getString(R.string.home_exit), Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					// Cancelling ends the Timer's background thread after its single run.
					tExit.cancel();
				}
			}, 2000);

		} else {
			closeApp();
		}
	}
	
	/** 关闭应用 */
	private void closeApp() {
		MyActivity.closeApp();
		
		myApp.onTerminate();
		finish();
		// Killing the current process comes last and ends the app outright, after the other
		// activities are closed and this one is finished.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/** 初始化图形显示 */
	private void smallView()
	{
		// Builds three horizontal rows of three dots inside the container, all starting with the
		// default drawable.
		ll_small = (LinearLayout)findViewById(R.id.lock_setup_small1111);
		for(int i=0;i<3;i++)
		{
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for(int j=0;j<3;j++)
			{
				ImageView pointer = new ImageView(context);
				pointer.setScaleType(ImageView.ScaleType.CENTER);
				pointer.setPadding(4, 4, 4, 4);
				pointer.setImageDrawable(getResources().getDrawable(R.drawable.lock_small_default));
				layout.addView(pointer);
				pointers[i*3+j] = pointer;
			}
			ll_small.addView(layout);
		}

		
	}
	
	/** 改变手势图形显示 */
	private void changeSmall()
	{
		// Resets all nine dots first so earlier attempts do not stay lit, then lights each cell of
		// choosePattern; for example row 2, column 1 maps to index 7.
		for(ImageView pointer:pointers)
		{
			pointer.setImageDrawable(getResources().getDrawable(R.drawable.lock_small_default));
		}
		for(LockPatternView.Cell cell:choosePattern)
		{
			pointers[cell.getRow()*3 + cell.getColumn()].setImageDrawable(getResources().getDrawable(R.drawable.lock_small_bule));
		}
	}
}
