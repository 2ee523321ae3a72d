/*
 * One recharge record with its amount, time and status.
 */
package com.rd.wlc.vo;

/**
 * 充值记录
 */
public class RechargeRecordParam {

	private String money;// 金额
	/**
	 * A boxed Long, so unlike the long times elsewhere it can be null.
	 */
	private Long addtime;// 时间（秒）
	/**
	 * The same 0 to 2 order as BaseParam.RECHARGE_STATUS_ICONS.
	 */
	private int status;// 状态：0审核中、1成功、2失败

	public String getMoney() {
		return money;
	}

	public Long getAddtime() {
		return addtime;
	}

	public int getStatus() {
		return status;
	}
}
