package com.rd.wlc.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.vo.UseInfoVo;

import java.math.BigDecimal;

import org.robolectric.RuntimeEnvironment;

import wlcserver.Store;

/** The money screens' tests: a verified user with money, and the user's cards. */
public abstract class MoneyTestCase extends AppTestCase {

	/**
	 * A logged-in user whose real name is verified (as NameAuthen leaves it), with money in the
	 * balance; the account tab has copied the name to the app's user, as MyAccountAct does.
	 */
	protected Store.User verifiedUser(String money) {
		Store.User user = logIn("13800000001", "abc12345");
		user.realname = "张三";
		user.cardId = "110101199001011234";
		user.nameStatus = 1;
		user.useMoney = new BigDecimal(money);
		UseInfoVo vo = ((MyApplication) RuntimeEnvironment.getApplication()).getUseInfoVo();
		vo.setRealname(user.realname);
		vo.setPhone(user.phone);
		vo.setName_status(1);
		return user;
	}

	/** A bank card bound to the user, as AddBankCardAct leaves it. */
	protected Store.Card card(Store.User user, int bankId, String bankName, String account) {
		Store.Card card = new Store.Card();
		card.id = server.store.nextId();
		card.uid = user.uid;
		card.bankId = bankId;
		card.bankName = bankName;
		card.account = account;
		server.store.cards.add(card);
		return card;
	}

	/**
	 * A pull on the screen's list while the device has no network: the list shows it refreshing,
	 * as the library does on release. Tells whether the list still shows it refreshing after.
	 */
	protected static boolean pullOffline(Activity screen, int id, boolean up) throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		list.setRefreshing(false);
		pull(screen, id, up);
		shadowOf(manager).setActiveNetworkInfo(network);
		return list.isRefreshing();
	}
}
