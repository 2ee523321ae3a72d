/*
 * Holds one pending collection record: when it is due, which borrow and borrower it belongs to,
 * the period, and the split of the total into capital, interest and late interest, all as fields
 * with plain accessors. Amounts are Strings, so repay_account is not checked against capital plus
 * interest here.
 */
package com.rd.wlc.vo;

/**
  * 待收记录
 */
public class ReceivableRecordParam {
	//收款时间
	private long repay_time;
	//借款标题
    private String borrow_name;
    //借款账户
	private String borrow_username;
	//借款期数
	private String order;
    //还款金额--总金额
    private String repay_account;
    //投资本金
    private String capital;
    //利息
    private String interest;
    //滞纳金
    private String late_interest;
    //滞纳天数
    private int late_days;
    //借款状态
    private int status;
    //id
    private int borrow_id;
    
	public long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}
  
	public int getBorrow_id() {
		return borrow_id;
	}
 
	public void setBorrow_id(int borrow_id) {
		this.borrow_id = borrow_id;
	}

	public String getBorrow_name() {
		return borrow_name;
	}

	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}

	public String getBorrow_username() {
		return borrow_username;
	}

	public void setBorrow_username(String borrow_username) {
		this.borrow_username = borrow_username;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getRepay_account() {
		return repay_account;
	}

	public void setRepay_account(String repay_account) {
		this.repay_account = repay_account;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getLate_interest() {
		return late_interest;
	}

	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
	}

	/**
	 * An int here, whereas CollectedVo keeps late_days as a String and interest as a double, so
	 * moving values between the two types needs a conversion.
	 */
	public int getLate_days() {
		return late_days;
	}

	public void setLate_days(int late_days) {
		this.late_days = late_days;
	}

	/**
	 * An int code with no validation, 0 until set.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	
}
