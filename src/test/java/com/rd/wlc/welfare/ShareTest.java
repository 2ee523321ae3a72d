/*
 * Checks the invite-sharing screen. When the WeChat package and a plain-text sharer are registered
 * in the package manager, its buttons send share intents carrying the invite link. When they are
 * missing, the buttons toast instead and start nothing. openShare() logs in and opens the screen
 * with the invite code passed as the weixin extra.
 */
package com.rd.wlc.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.SharePopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestCase {

	/** The screen as the account tab opens it, with the user's invite code (account/basic's WXinvite). */
	private Activity openShare() throws Exception {
		logIn("13800000001", "abc12345");
		return open(new Intent(RuntimeEnvironment.getApplication(), SharePopupWindow.class).putExtra("weixin", "13800000001"));
	}

	@Test
	public void inviteGoesToWeChatMomentsAndToWeiboWithTheInviteCode() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers the WeChat package so the screen finds it installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		ResolveInfo weibo = new ResolveInfo();
		weibo.activityInfo = new ActivityInfo();
		weibo.activityInfo.packageName = "com.sina.weibo";
		weibo.activityInfo.name = "com.sina.weibo.ShareActivity";
		weibo.activityInfo.applicationInfo = new ApplicationInfo();
		weibo.activityInfo.applicationInfo.packageName = "com.sina.weibo";
		// Registers a Weibo share activity for plain-text send intents so the screen can resolve a
		// sharer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weibo);

		Activity share = openShare();
		share.findViewById(R.id.share_tab1).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		// tab1 targets the WeChat package with scene 1, the value this test expects for Moments.
		assertEquals(1, sent.getIntExtra("scene", -1));
		// The text ends with the invite link built from the code passed in the extra.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("regInvite.html?u=13800000001"));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("年化18%的收益"));
		// Sharing finishes the screen, so a fresh one is opened from the same intent for the next
		// button.
		assertTrue(share.isFinishing());

		share = open(share.getIntent());
		share.findViewById(R.id.share_tab2).performClick();
		sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.sina.weibo.ShareActivity", sent.getComponent().getClassName());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("regInvite.html?u=13800000001"));
	}

	@Test
	public void withoutWeChatOrWeiboTheScreenSaysSo() throws Exception {
		Activity share = openShare();
		// With nothing installed, tab0 toasts that the WeChat client is missing.
		share.findViewById(R.id.share_tab0).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		share = open(share.getIntent());
		// With no resolvable sharer, tab2 toasts and starts no activity.
		share.findViewById(R.id.share_tab2).performClick();
		assertEquals("没有找到新浪微博", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
