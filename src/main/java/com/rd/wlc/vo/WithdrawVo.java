/*
 * A bank card the user can withdraw to, with its branch and its location.
 */
package com.rd.wlc.vo;

/**
 * 提现银行卡
 */
public class WithdrawVo {

	private String bank_account;// 卡号
	private String bankname;// 银行名称
	/**
	 * The card's own id, which is not the same as bankCode, the number of the bank.
	 */
	private int bank_id;// 银行卡id
	private int bankCode;// 银行编号
	private String branch;// 支行
	private String provice;// 省
	private String city;// 市

	public String getBank_account() {
		return bank_account;
	}

	public String getBankname() {
		return bankname;
	}

	public int getBank_id() {
		return bank_id;
	}

	public int getBankCode() {
		return bankCode;
	}

	public String getBranch() {
		return branch;
	}

	public String getProvice() {
		return provice;
	}

	public String getCity() {
		return city;
	}
}
