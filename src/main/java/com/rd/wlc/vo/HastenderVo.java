package com.rd.wlc.vo;

/**
 * 我的投资记录
 */
public class HastenderVo {

	private String title;// 产品名称
	private String account;// 投资金额
	private long addtime;// 投资时间（秒）

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
}
