/*
 * Builds the app's dialogs from three layouts. A loading layout shows a message. A two-button hint
 * layout backs the hint, login, overdue and add-bank dialogs. An input layout backs the password
 * dialog. Each call inflates a new view and returns an unshown Dialog in the shared dialog style
 * for the caller to show.
 */
package com.rd.wlc.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.act.LoginAct;

/**
 * 各种弹窗：加载中、提示、登录过期、输入密码、添加银行卡
 */
public class GetDialog {

	// 输入密码弹窗的输入框
	public EditText et_input;

	/** 加载中 */
	public Dialog getLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tv_msg = (TextView) view.findViewById(R.id.id_tv_loadingmsg);
		tv_msg.setText(msg);
		Dialog dialog = new Dialog(context, R.style.dialog_style);
		// The back key may close the loading dialog.
		dialog.setCancelable(true);
		dialog.setContentView(view);
		return dialog;
	}

	/** 提示登录：确定执行listener，取消关闭 */
	public Dialog getLoginDialog(Context context, View.OnClickListener listener, String msg, boolean cancelable) {
		// Identical to getHintDialog; only the name differs.
		return getHintDialog(context, listener, msg, cancelable);
	}

	/** 提示：确定执行listener，取消关闭 */
	public Dialog getHintDialog(Context context, View.OnClickListener listener, String msg, boolean cancelable) {
		return getTwoButtonDialog(context, null, listener, msg, cancelable);
	}

	/** 登录过期：确定打开登录页 */
	public Dialog getOverdueDialog(final Context context) {
		// The one-element array lets the click listener reach the dialog built by this same call.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = getTwoButtonDialog(context, null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						Intent intent = new Intent(context, LoginAct.class);
						intent.putExtra("type", "overdue");
						context.startActivity(intent);
					}
				}, context.getString(R.string.login_overdue), false);
		return dialog[0];
	}

	/** 添加银行卡：第一个按钮取消，第二个去添加 */
	public Dialog getAddBankDialog(Context context, View.OnClickListener cancelListener,
			View.OnClickListener okListener) {
		return getTwoButtonDialog(context, cancelListener, okListener,
				context.getString(R.string.to_add_bank_title), false);
	}

	/** 输入密码：title是说明，hint是输入框提示 */
	public Dialog getInputDialog(Activity context, View.OnClickListener cancelListener,
			View.OnClickListener okListener, CharSequence title, String hint, boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_et, null);
		((TextView) view.findViewById(R.id.dialog_tv_title)).setText(title);
		// Overwritten on every call, so callers read the input box of the latest input dialog from
		// this GetDialog instance.
		et_input = (EditText) view.findViewById(R.id.dialog_et_input);
		et_input.setHint(hint);
		((Button) view.findViewById(R.id.dialog_btn_cancel)).setOnClickListener(cancelListener);
		((Button) view.findViewById(R.id.dialog_btn_ensure)).setOnClickListener(okListener);
		Dialog dialog = new Dialog(context, R.style.dialog_style);
		dialog.setCancelable(cancelable);
		dialog.setContentView(view);
		return dialog;
	}

	private Dialog getTwoButtonDialog(Context context, View.OnClickListener cancelListener,
			View.OnClickListener okListener, String msg, boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		((TextView) view.findViewById(R.id.dialog_tv_hint)).setText(msg);
		Button btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		// Without a cancel listener, the cancel button simply dismisses the dialog; when a
		// listener is given, dismissing is up to that listener.
		if (cancelListener != null) {
			btn_cancel.setOnClickListener(cancelListener);
		} else {
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		((Button) view.findViewById(R.id.dialog_btn_ensure)).setOnClickListener(okListener);
		dialog.setCancelable(cancelable);
		dialog.setContentView(view);
		return dialog;
	}
}
