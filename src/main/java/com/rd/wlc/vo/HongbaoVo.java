/*
 * A red packet or rate coupon, where only select can be set, to mark a chosen entry.
 */
package com.rd.wlc.vo;

/**
 * 红包、加息券
 */
public class HongbaoVo {

	private int id;// id
	private String amount;// 红包金额
	/**
	 * A fraction, so 0.015 means 1.5 percent.
	 */
	private double rate;// 加息利率（小数）
	private int rateId;// 加息券id
	private int status;// 状态：0未使用
	/**
	 * Seconds held as text, unlike the long times in the other records.
	 */
	private String periodEnd;// 截止时间（秒）
	private String functionType;// 来源：register、registerInvite、thirdValidation、activity
	private boolean select;// 是否选中

	public int getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public double getRate() {
		return rate;
	}

	public int getRateId() {
		return rateId;
	}

	public int getStatus() {
		return status;
	}

	public String getPeriodEnd() {
		return periodEnd;
	}

	public String getFunctionType() {
		return functionType;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
