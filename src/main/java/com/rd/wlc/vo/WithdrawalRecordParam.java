/*
 * One withdrawal record, whose status has a fourth value, 3 for cancelled, beyond the three a
 * recharge record uses.
 */
package com.rd.wlc.vo;

/**
 * 提现记录
 */
public class WithdrawalRecordParam {

	private String total;// 提现金额
	private long addtime;// 时间（秒）
	private int status;// 状态：0审核中、1成功、2失败、3取消

	public String getTotal() {
		return total;
	}

	public long getAddtime() {
		return addtime;
	}

	public int getStatus() {
		return status;
	}
}
