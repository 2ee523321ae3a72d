/*
 * Holds one entry for the repayment calendar: the borrow name, the amount as text, the time as a
 * long, a status, the period number and the term, with plain accessors and no checks.
 */
package com.rd.wlc.vo;

/**
 * 
 * 服务->回款日历-loglog
 */

public class LogRepaymentVo {
	
    private String borrow_name;
    /**
     * Kept as a String, so the amount comes back exactly as it was set, formatting included.
     */
    private String repayment_account;
    private long repayment_time;
    private int status;
    private int id;		
    private String late_interest; //逾期利息
    /**
     * An int period number here, whereas CollectedVo and ReceivableRecordParam store order as a
     * String, so copying it between them needs a conversion.
     */
    private int order;  //期
    private int time_limit;//时间
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLate_interest() {
		return late_interest;
	}
	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
	}

	public int getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}
	public String getRepayment_account() {
		return repayment_account;
	}
	public void setRepayment_account(String repayment_account) {
		this.repayment_account = repayment_account;
	}
	public long getRepayment_time() {
		return repayment_time;
	}
	public void setRepayment_time(long repayment_time) {
		this.repayment_time = repayment_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	



}
