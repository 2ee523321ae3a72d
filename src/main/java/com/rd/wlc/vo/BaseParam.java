package com.rd.wlc.vo;

import android.app.Activity;

import com.rd.wlc.R;

/**
 * 全局参数：服务器地址、接口路径、页面传值的键和本地保存的键
 */
public class BaseParam {

	/** 服务器地址，以“/”结尾；接口路径都相对于它。启动和测试把它指向本机的服务 */
	public static String URL = "http://localhost:8080/";

	// 接口
	public static final String URL_PHONE_CODE = "oauth/phonecode.html";// 发送手机验证码
	public static final String URL_CHECK_REGISTER_CODE = "oauth/checkregistercode.html";// 校验验证码
	public static final String URL_REGISTER = "oauth/register.html";// 注册
	public static final String URL_INVESTMENTRECORD = "invest/investrecord.html";// 投资记录
	public static final String URL_RechargeRecord = "sitelog/rechargelist.html";// 充值记录
	public static final String URL_WITHDRAWAL = "sitelog/cashlist.html";// 提现记录
	public static final String URL_INIT_ADD_QUAN = "invest/initaddquan.html";// 可用加息券
	public static final String URL_HONGBAO = "account/profitlist.html";// 红包、加息券列表
	public static final String URL_DUIHONGBAO = "account/exchangeprofit.html";// 兑换红包
	public static final String URL_ADD_NAME = "webview/realname.html";// 实名认证

	// 本地保存
	public static final String APP = "wlc";
	/**
	 * Keys inside the preferences file named by APP, and the tests' login writes the token,
	 * refresh token, lifetime, uid and name under them.
	 */
	public static final String PREFERENCES_OAUTH_TOKEN = "oauth_token";
	public static final String PREFERENCES_REFRESH_OKEN = "refresh_token";
	public static final String PREFERENCES_EXPIRES_IN = "expires_in";
	public static final String PREFERENCES_UID = "uid";
	public static final String PREFERENCES_NAME = "name";
	public static final String PREFERENCES_PWD = "pwd";
	public static final String PREFERENCES_TIMES = "times";// 手势密码剩余次数

	// 页面传值
	public static final String ACT_INTENT_PARAM_PROUCTID = "prouctId";
	public static final String ACT_INTENT_PARAM_PRODUCT = "product";
	public static final String ACT_INTENT_PARAM_URL = "url";
	public static final String ACT_INTENT_PARAM_NOTICID = "noticeId";
	public static final String ACT_INTENT_PARAM_RESMSG = "res_msg";
	/**
	 * The request code and the three result codes are different numbers, so a result handler can
	 * tell which screen answered.
	 */
	public static final int ACT_FORRESULT_REQUESTCODE_TOREGISTER = 1;
	public static final int ACT_FORRESULT_RESULTCODE_FROMREGISTER = 2;
	public static final int ACT_FORRESULT_RESULTCODE_FROMRECHAGE = 3;
	public static final int ACT_FORRESULT_RESULTCODE_FROMAMEND = 4;

	/** 当前用户id，手势密码按它保存 */
	public static String UID = "";
	/** 屏幕宽度 */
	public static int mWinwidth;
	/** 为true时用assets里的数据代替服务器返回 */
	public static boolean localData = false;
	/** 充值状态图标：0 审核中、1 成功、2 失败 */
	public static int[] RECHARGE_STATUS_ICONS = { R.drawable.recharge_auditing, R.drawable.recharge_succeed, R.drawable.recharge_failed };
	/** 打开着的提现页面 */
	public static Activity WITHDRAWALACT;
}
