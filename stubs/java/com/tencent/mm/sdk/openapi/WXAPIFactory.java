/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no public registry serves.
 * Only the members the app calls; it hands a share to the WeChat app (package com.tencent.mm) when
 * that app is installed. Not the real SDK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			/** Hands the web page message to the WeChat app as a text share. */
			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, send.message.title);
				intent.putExtra(Intent.EXTRA_TEXT, send.message.description + " " + send.message.mediaObject.webpageUrl);
				intent.putExtra("scene", send.scene);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
