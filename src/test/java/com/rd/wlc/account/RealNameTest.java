/*
 * Checks the real-name screen in three stages: its own checks of the name and ID number, the
 * server's check of the number, and the web page that marks the user verified. A valid submit
 * closes the screen and starts a web activity. The store's realname is set only after that page
 * returns "1","success". The account tab's approval label is then awaited after the tab is shown
 * again.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rd.wlc.R;
import com.rd.wlc.act.account.MyAccountAct;
import com.rd.wlc.act.account.NameAuthen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class RealNameTest extends AccountTestCase {

	private static final String ID = "11010519491231002X";

	private static void submit(Activity authen, String name, String card) {
		((EditText) authen.findViewById(R.id.realname_et_name)).setText(name);
		((EditText) authen.findViewById(R.id.realname_et_card)).setText(card);
		authen.findViewById(R.id.realname_btn_finish).performClick();
	}

	@Test
	public void nameAndIdAreCheckedThenThePageVerifiesTheUser() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		MyAccountAct account = accountTab();
		Activity safe = tap(account, R.id.account_ll_account);
		settle();
		Activity authen = tap(safe, R.id.account_ll_name_approve);
		// Two Chinese characters and the ID constant pass every local rule, so this click reaches
		// the server.
		submit(authen, "张三", ID);
		waitFor(() -> shadowOf(authen).peekNextStartedActivity() != null);
		Activity web = next(authen);
		assertTrue(authen.isFinishing());
		// nameStatus is still 0 here: the submit alone does not verify the user, and the web
		// page's return does that.
		assertEquals(0, user.nameStatus);
		assertTrue(page(web).contains("webReturn('1','success')"));
		webReturn(web, "1", "success");
		assertTrue(web.isFinishing());
		assertEquals("张三", user.realname);

		// Switching to ONE and back to THREE makes the account tab show again, and the wait then
		// reads its approval label.
		main.getTabHost().setCurrentTabByTag("ONE");
		main.getTabHost().setCurrentTabByTag("THREE");
		waitFor(() -> "已认证".equals(text(account, R.id.account_tv_approve)));
	}

	@Test
	public void onlyTwoToSixChineseCharactersWithAnIdNumberAreSent() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		Activity authen = open(new Intent(RuntimeEnvironment.getApplication(), NameAuthen.class));
		// The rows cover an empty name, an empty number, digits, Latin letters, a mix of both, one
		// character and seven characters; the name/number pair is the assertion message.
		String[][] refused = { { "", ID, "请输入真实姓名" }, { "张三", "", "请输入身份证号码" }, { "1234", ID, "只能输入2-6位纯汉字" },
				{ "abcd", ID, "只能输入2-6位纯汉字" }, { "ab12", ID, "只能输入2-6位纯汉字" }, { "张a", ID, "只能输入2-6位纯汉字" },
				{ "张", ID, "只能输入2-6位纯汉字" }, { "欧阳一二三四五", ID, "只能输入2-6位纯汉字" } };
		for (String[] c : refused) {
			submit(authen, c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// the server refuses a number whose check character is wrong
		submit(authen, "欧阳一二三四", "110105194912310021");
		waitFor(() -> "处理失败，请输入正确的证件号！".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started, so the server's refusal opened no web page.
		assertNull(shadowOf(authen).getNextStartedActivity());
		assertFalse(authen.isFinishing());
		assertEquals(0, user.nameStatus);
	}
}
