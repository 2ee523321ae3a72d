/*
 * Describes one investment record that has already paid out, as a serializable bean of getters and
 * setters with no logic. Some facts appear in two differently named fields, borrow_id and
 * borrowId, and borrow_username and borrowUserName, and each pair is set and read on its own, so
 * callers must fill whichever one their readers use. Amounts mix double (account, interest) with
 * String (capital, repay_account, late_interest), and times are longs.
 */
package com.rd.wlc.vo;

import java.io.Serializable;

/**
 * 持有中已收
 */
public class CollectedVo implements Serializable {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	//收益时间
    private long addtime;
    //借款id
    private int borrow_id;
    
    private String borrow_name;

	//借款人
	private String borrow_username;
	//年收益
	private String apr;
	//投资金额
	private double account;
	
	private int id;
	//投出时间
	private long tenderTime;
	
	/**
	 * Distinct from repay_time and repay_yestime; the three longs are set independently.
	 */
	private long rapaytime;
	//投资id
	private int tender_id;
    //标题
    private String title;
    //收益
    private double interest;
	//本金
	private String capital;
	private String order;
    //滞纳金
    private String late_interest;
    //滞纳天数
    private String late_days;
    //收款时间
    private long repay_time;
    //收款时间
    private long repay_yestime;
    //收款状态
    private int status;
    //收款总金额
    private String repay_account;
    /**
     * Starts as the empty string rather than null, unlike every other String field here.
     * getManage_fee therefore returns "" until a value is set, and returns null only if null is
     * set explicitly.
     */
    private String manage_fee = "";
    /**
     * Separate from borrow_id: setBorrowId does not touch borrow_id, and the reverse holds too.
     */
    private int borrowId;
    
    
	public String getBorrowUserName() {
		return borrowUserName;
	}

	public void setBorrowUserName(String borrowUserName) {
		this.borrowUserName = borrowUserName;
	}

	/**
	 * Declared after its accessors, which Java permits. It parallels borrow_username but is stored
	 * separately.
	 */
	private String borrowUserName;
	
	
	public long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public long getRapaytime() {
		return rapaytime;
	}

	public void setRapaytime(long rapaytime) {
		this.rapaytime = rapaytime;
	}

	/**
	 * Held as a double, so an amount such as 0.1 is only a binary approximation. By contrast,
	 * capital keeps exactly the text that was set.
	 */
	public double getAccount() {
		return account;
	}

	public void setAccount(double account) {
		this.account = account;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getRepay_yestime() {
		return repay_yestime;
	}

	public void setRepay_yestime(long repay_yestime) {
		this.repay_yestime = repay_yestime;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public long getTenderTime() {
		return tenderTime;
	}

	public void setTenderTime(long tenderTime) {
		this.tenderTime = tenderTime;
	}

	public int getTender_id() {
		return tender_id;
	}

	public void setTender_id(int tender_id) {
		this.tender_id = tender_id;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(int borrowId) {
		this.borrowId = borrowId;
	}
	

	public String getManage_fee() {
		return manage_fee;
	}

	public void setManage_fee(String manage_fee) {
		this.manage_fee = manage_fee;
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

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getLate_days() {
		return late_days;
	}

	public void setLate_days(String late_days) {
		this.late_days = late_days;
	}

	public String getLate_interest() {
		return late_interest;
	}

	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	


}
