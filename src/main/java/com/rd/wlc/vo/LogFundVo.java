/*
 * One fund log entry with its type, its amount as text and its time in seconds.
 */
package com.rd.wlc.vo;

/**
 * 资金记录
 */
public class LogFundVo {

	private String type;// 类型
	private String money;// 金额
	private long addtime;// 时间（秒）

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public long getAddtime() {
		return addtime;
	}
}
