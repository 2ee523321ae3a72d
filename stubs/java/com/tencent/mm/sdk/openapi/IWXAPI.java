/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no public registry serves.
 * Only the members the app calls; it hands a share to the WeChat app (package com.tencent.mm) when
 * that app is installed. Not the real SDK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
