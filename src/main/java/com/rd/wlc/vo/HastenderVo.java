/*
 * One of the user's own investments, where only title, account and addtime have getters.
 */
package com.rd.wlc.vo;

/**
 * 我的投资记录
 */
public class HastenderVo {

	private String title;// 产品名称
	private String account;// 投资金额
	/**
	 * Seconds, so multiply by 1000 for java.util.Date.
	 */
	private long addtime;// 投资时间（秒）
	// 以下随记录带到投资详情
	private int id;
	private int tender_id;
	private int borrow_id;
	private String borrowUserName;// 借款人
	private String interest;// 收益
	private long rapaytime;// 最后还款时间（秒）
	private int status;// 1还款中，0已结束

	public String getTitle() {
		return title;
	}

	public String getAccount() {
		return account;
	}

	public long getAddtime() {
		return addtime;
	}
}
