/*
 * A bank or bank card entry. Only select has a setter, so it carries the chosen state of a row
 * while the other fields are only read.
 */
package com.rd.wlc.vo;

/**
 * 银行卡、银行
 */
public class BankVo {

	private int id;// 银行id
	private String name;// 银行名称
	private String bank_name;// 开户银行
	private String bankaccount;// 卡号
	private boolean select;// 是否选中

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
