/*
 * Share sheet that offers three targets for an invite link built from the launching intent's
 * "weixin" extra: a WeChat chat, the WeChat timeline, or a plain-text send to one specific app
 * package. onCreate reads the extra, wires the close button and the three tabs, and creates the
 * WeChat API object that wechatShare later uses, so the tabs rely on onCreate having run first. A
 * tab click that reaches its share target then finishes the activity. WeChat responses handed to
 * handleIntent come back through onResp as a toast.
 */
package com.rd.wlc.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.tools.AppTools;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

public class SharePopupWindow extends Activity implements View.OnClickListener,IWXAPIEventHandler{

	private LinearLayout share_tab0;
	private LinearLayout share_tab1;
	private LinearLayout share_tab2;
	
	private String share_description;
	
	private Context context = this;
	private ImageView close;
	private IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Invite code appended as the u parameter of every shared link; if the extra is absent, string
	 * concatenation inserts the text "null".
	 */
	private String weixin;
	
	private final String WX_PACKAGE_NAME = "com.tencent.mm"; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_share);
		close = (ImageView) findViewById(R.id.close);
		 weixin = getIntent().getStringExtra("weixin");
		System.out.println(weixin+"weixin");
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The API object must exist before any tab is clicked, because wechatShare dereferences
		// it. handleIntent routes a WeChat request or response carried by the launching intent to
		// onReq or onResp.
		api = WXAPIFactory.createWXAPI(this,APP_ID,true);
		api.handleIntent(getIntent(),this);
		api.registerApp(APP_ID);
		share_tab0 = (LinearLayout) findViewById(R.id.share_tab0);
		share_tab1 = (LinearLayout) findViewById(R.id.share_tab1);
		share_tab2 = (LinearLayout) findViewById(R.id.share_tab2);
		share_tab0.setOnClickListener(this);
		share_tab1.setOnClickListener(this);
		share_tab2.setOnClickListener(this);
	}
	
	
	private String share  = "0";

	// 消费所有触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	

	/**
	 * Builds a webpage message with a fixed title, a fixed description and the app icon as
	 * thumbnail, then hands it to WeChat. A flag of 0 targets a chat, and any other value, such as
	 * 1 from share_tab1, targets the timeline. Without the WeChat client it only shows a toast.
	 */
	private void wechatShare(int flag) { 
		if (!api.isWXAppInstalled()) { 
			AppTools.getToast(context, "您还未安装微信客户端");
			return;
		} else {
			WXWebpageObject webpage = new WXWebpageObject(); 
			webpage.webpageUrl = "https://www.invite.example/wx/regInvite.html?u="+weixin;
			WXMediaMessage msg = new WXMediaMessage(webpage); 
			msg.title = "示例金服，投债券的互联网理财平台";
			msg.description = "示例金服(www.invite.example)是一家定位债券资产的互联网理财平台，致力于打造一个稳健、安全、透明的投资理财平台。第三方资金托管、阳光保险承保，让投资者理财更安心！更有新手标享年化18%的收益，邀请好友送红包（无上限）活动等你参与";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id that tells requests
			// apart.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if(flag == 0){
				// 会话
				req.scene =SendMessageToWX.Req.WXSceneSession;  
			}else{
				 //朋友圈
				req.scene =SendMessageToWX. Req.WXSceneTimeline; 
			}
			api.sendReq(req); 
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs 0 and 1 finish right after sending, without waiting for WeChat's response.
		switch (v.getId()) {
		case R.id.share_tab0:
			wechatShare(0);
			finish();
			break;
		case R.id.share_tab1:
			wechatShare(1);
			finish();
			break;
		case R.id.share_tab2:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Lists activities that accept a text/plain send and keeps the first one whose package
			// equals packageName; that match supplies the exact activity class.
			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			String packageName = "com.sina.weibo";
			ResolveInfo resolveInfo = null;
			for(ResolveInfo each:resInfo){
				String pkgName = each.activityInfo.applicationInfo.packageName;
				if(packageName.equals(pkgName)){
					resolveInfo = each;
					break;
				}
			}
			// With no match the method returns before finish, so the popup stays open under the
			// toast.
			if(resolveInfo == null){
				Toast.makeText(this, "没有找到新浪微博", Toast.LENGTH_LONG).show();
				return;
			}
			// Naming the class directly sends the intent to that app without a chooser.
			intent.setClassName(packageName , resolveInfo.activityInfo.name);
			intent.putExtra(Intent.EXTRA_SUBJECT, "示例金服，投债券的互联网理财平台");
			intent.putExtra(Intent.EXTRA_TEXT, "第三方资金托管，阳光保险为资金安全保驾护航，做您放心的财富好管家"+"https://www.invite.example/wx/regInvite.html?u="+weixin);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		}
	}

	
	private boolean judgeApp(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		String packageName = "com.sina.weibo";
		for(ResolveInfo each:resInfo){
			String pkgName = each.activityInfo.applicationInfo.packageName;
			if(packageName.equals(pkgName)){
				break;
			}
		}
		return false;
	}
	
	@Override
	public void onReq(BaseReq arg0) {}

	@Override
	public void onResp(BaseResp resp) {
		// Only the success, cancel and auth-denied codes produce a toast; any other errCode is
		// silently ignored.
		switch(resp.errCode){
			case BaseResp.ErrCode.ERR_OK	: AppTools.getToast(getApplicationContext(), "分享成功");	break ;
			case BaseResp.ErrCode.ERR_USER_CANCEL : AppTools.getToast(getApplicationContext(), "分享取消 ");	break ;
			case BaseResp.ErrCode.ERR_AUTH_DENIED : AppTools.getToast(getApplicationContext(), "分享拒绝");	break ;
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
