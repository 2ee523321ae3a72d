/*
 * One investment in a product, as its record list shows it, with times in seconds.
 */
package com.rd.wlc.vo;

/**
 * 产品的投资记录
 */
public class TenderLogVo {

	private String username;// 投资人
	private String money;// 投资金额
	private long addtime;// 投资时间（秒）

	public String getUsername() {
		return username;
	}

	public String getMoney() {
		return money;
	}

	public long getAddtime() {
		return addtime;
	}
}
