/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no public registry serves.
 * Only the members the app calls; it hands a share to the WeChat app (package com.tencent.mm) when
 * that app is installed. Not the real SDK.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
