/*
 * Carries a borrower's repayment statistics as int counters on top of CommonParam, with plain
 * getters and setters and no checks, so each count starts at 0 and accepts any value, including
 * negatives.
 */
package com.rd.wlc.vo;

public class BorrowUserInfo  extends CommonParam{
	

	private int borrowFlowCount;// 招标中项目
	
	/**
	 * The comment on the line below, 提前还款笔数, describes this field, not lateRepaymentCount.
	 */
	private int earlyRepaymentCount;
	// 提前还款笔数
	
	private int lateRepaymentCount;
	// 逾期还款笔数
	
	private int overdueNoRepaymentsCount;//逾期未还总笔数
	
	private int overdueRepaymentCount;//严重逾期笔数
	
	/**
	 * Its comment matches the one for lateRepaymentCount, yet the two are separate fields that are
	 * read and written independently; nothing here keeps them equal.
	 */
	private int overdueRepaymentsCount;//逾期还款笔数
	
	/**
	 * Described by the comment on the following line. Its success counterpart is repament_scuess,
	 * and the two are never summed or checked against each other here.
	 */
	private int repament_failure;
    //还款失败次数 
	
	private int repament_scuess;//还款成功次数
	
	public int getBorrowFlowCount() {
		return borrowFlowCount;
	}
	public void setBorrowFlowCount(int borrowFlowCount) {
		this.borrowFlowCount = borrowFlowCount;
	}
	public int getEarlyRepaymentCount() {
		return earlyRepaymentCount;
	}
	public void setEarlyRepaymentCount(int earlyRepaymentCount) {
		this.earlyRepaymentCount = earlyRepaymentCount;
	}
	public int getLateRepaymentCount() {
		return lateRepaymentCount;
	}
	public void setLateRepaymentCount(int lateRepaymentCount) {
		this.lateRepaymentCount = lateRepaymentCount;
	}
	public int getOverdueNoRepaymentsCount() {
		return overdueNoRepaymentsCount;
	}
	public void setOverdueNoRepaymentsCount(int overdueNoRepaymentsCount) {
		this.overdueNoRepaymentsCount = overdueNoRepaymentsCount;
	}
	public int getOverdueRepaymentCount() {
		return overdueRepaymentCount;
	}
	public void setOverdueRepaymentCount(int overdueRepaymentCount) {
		this.overdueRepaymentCount = overdueRepaymentCount;
	}
	public int getOverdueRepaymentsCount() {
		return overdueRepaymentsCount;
	}
	public void setOverdueRepaymentsCount(int overdueRepaymentsCount) {
		this.overdueRepaymentsCount = overdueRepaymentsCount;
	}
	public int getRepament_failure() {
		return repament_failure;
	}
	public void setRepament_failure(int repament_failure) {
		this.repament_failure = repament_failure;
	}
	public int getRepament_scuess() {
		return repament_scuess;
	}
	public void setRepament_scuess(int repament_scuess) {
		this.repament_scuess = repament_scuess;
	}
	
	
	
}
