/*
 * Tests the More tab and the screens it opens: log-out, the about page, the help centre list and a
 * notice's content, an offline pull, and the HTML image getter. moreTab() starts the app and
 * switches the tab host to the tab tagged FOUR. It keeps the main screen in a field so a test can
 * later read or change the current tab.
 */
package com.rd.wlc.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.act.more.AboutAct;
import com.rd.wlc.act.more.HelpCenter;
import com.rd.wlc.act.more.NoticeContentAct;
import com.rd.wlc.adapter.MyImageGetter;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.BaseParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestCase {

	/**
	 * Set by moreTab, and null until it runs.
	 */
	private MainAct main;

	/** The app from its start, on the More tab. */
	private Activity moreTab() throws Exception {
		main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("FOUR");
		// The tab's content is an embedded activity, fetched by the same tag from the main
		// screen's local activity manager.
		return main.getLocalActivityManager().getActivity("FOUR");
	}

	/** Taps a view and opens the screen it started, which must be the expected one. */
	private static Activity tap(Activity screen, int id, Class<? extends Activity> expected) throws Exception {
		Activity next = tap(screen, id);
		assertEquals(expected.getName(), next.getClass().getName());
		return next;
	}

	@Test
	public void logOutWipesTheSessionAndShowsHome() throws Exception {
		logIn("13800000001", "abc12345");
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// the home's first reply, for a user with no tenders, comes only after the log-out
		final JsonObject empty = new JsonObject();
		empty.addProperty("res_code", 5);
		server.route("invest/investrecord.html", request -> {
			// Polls every 20 ms until the user info is cleared, then answers with only res_code 5.
			while (app.getUseInfoVo() != null) {
				Thread.sleep(20);
			}
			return empty;
		});
		SharedPreferences preferences = app.getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		// A lock key stored under the logged-in uid. Log-out must leave no key with this prefix.
		preferences.edit().putString("lock_key_" + BaseParam.UID, "0123").commit();
		final Activity more = moreTab();
		View logOut = more.findViewById(R.id.more_btn_log_out);
		assertEquals(View.VISIBLE, logOut.getVisibility());

		logOut.performClick();
		// Log-out asks first, and only the confirm button clears the session.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		assertNull(app.getUseInfoVo());
		assertFalse(app.isLogin);
		// The global UID is reset to the empty string, and the saved token and uid are removed
		// along with the lock key.
		assertEquals("", BaseParam.UID);
		assertNull(preferences.getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));
		assertNull(preferences.getString(BaseParam.PREFERENCES_UID, null));
		assertFalse(preferences.getAll().keySet().stream().anyMatch(k -> k.startsWith("lock_key_")));
		// Log-out also returns the app to its first tab.
		assertEquals("ONE", main.getTabHost().getCurrentTabTag());
		settle();

		// Back on the More tab, the same button is now hidden because no user is logged in.
		main.getTabHost().setCurrentTabByTag("FOUR");
		assertEquals(View.GONE, logOut.getVisibility());
	}

	@Test
	public void aboutShowsIntroHotlinePagesAndQrCode() throws Exception {
		Activity about = tap(moreTab(), R.id.more_rl_about_us, AboutAct.class);
		View company = about.findViewById(R.id.company);
		// The company heading toggles its content: the first tap shows it and the second hides it.
		company.performClick();
		assertEquals(View.VISIBLE, about.findViewById(R.id.company_content).getVisibility());
		company.performClick();
		assertEquals(View.GONE, about.findViewById(R.id.company_content).getVisibility());

		about.findViewById(R.id.call_phone).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		// The hotline starts a call intent carrying the tel: number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		about.findViewById(R.id.erweima).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr.isShowing());
		qr.findViewById(R.id.close).performClick();
		assertFalse(qr.isShowing());

		// The site link starts a screen with the page address in the url extra.
		about.findViewById(R.id.web_address).performClick();
		assertEquals("https://www.examplefinance.example/", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		// The microblog link opens the app's web screen on that page.
		Activity page = tap(about, R.id.weibo, WebMarkDetailsAct.class);
		assertEquals("https://weibo.com/examplefinance", loadedUrl(page));
		// another site's page runs without the app's webReturn bridge
		assertNull(shadowOf((WebView) page.findViewById(R.id.include_web_view)).getJavascriptInterface("webReturn"));
		assertTrue(about.isFinishing());
	}

	@Test
	public void helpCentreListsQuestionsByPageAndOpensOne() throws Exception {
		// Nine copies of the first notice, each with a new id and title, join the stored ones.
		// They fill a first page of ten and leave two for the next page.
		for (int i = 0; i < 9; i++) {
			JsonObject notice = server.store.notices.get(0).deepCopy();
			notice.addProperty("id", 100 + i);
			notice.addProperty("title", "问题" + i);
			server.store.notices.add(notice);
		}
		Activity help = tap(moreTab(), R.id.more_rl_help_center, HelpCenter.class);
		waitFor(() -> rows(help, R.id.help_list).getCount() == 10);

		// pulling up asks for the next page
		pull(help, R.id.help_list, true);
		waitFor(() -> rows(help, R.id.help_list).getCount() == 12);

		// the first row sits under the list's header row
		((PullToRefreshListView) help.findViewById(R.id.help_list)).getRefreshableView().performItemClick(null, 1, 0);
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals(NoticeContentAct.class.getName(), intent.getComponent().getClassName());
		// The started intent is opened so the notice's content loads.
		final Activity content = open(intent);
		final TextView title = (TextView) content.findViewById(R.id.noticecontent_tv_title);
		waitFor(() -> title.length() > 0);
		assertEquals("如何注册成为平台用户？", title.getText().toString());
		// The expected time comes from the app's own formatter, so the check holds in any time
		// zone.
		assertEquals(AppTools.timestampToDateTime(1765000000), text(content, R.id.noticecontent_tv_addtime));
		assertTrue(shadowOf((WebView) content.findViewById(R.id.noticecontent_web)).getLastLoadDataWithBaseURL().data
				.contains("填写手机号和短信验证码"));
	}

	@Test
	public void aPullWithoutNetworkEndsTheRefresh() throws Exception {
		Activity help = tap(moreTab(), R.id.more_rl_help_center, HelpCenter.class);
		waitFor(() -> rows(help, R.id.help_list).getCount() > 0);
		// Clearing the active network makes the app see no connection.
		shadowOf((ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView list = (PullToRefreshListView) help.findViewById(R.id.help_list);
		// the list is refreshing when it calls the screen, as after a user's pull
		list.setRefreshing(false);
		// A pull-down while offline must toast the network error and end the refresh rather than
		// leave the spinner running.
		pull(help, R.id.help_list, false);
		assertEquals(help.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isRefreshing());
	}

	@Test
	public void anHtmlPictureWhoseNameHasNoDotStillShows() throws Exception {
		Activity more = moreTab();
		TextView text = new TextView(more);
		// The image address ends in a name with no extension, and the getter must still give one
		// image span.
		Spanned html = Html.fromHtml("<img src=\"" + server.baseUrl() + "images/banner1\">",
				new MyImageGetter(more, text, 100), null);
		assertEquals(1, html.getSpans(0, html.length(), ImageSpan.class).length);
	}
}
