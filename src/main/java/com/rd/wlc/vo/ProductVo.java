/*
 * Holds the detail of one product offering: title, content, amounts, rate, term, remaining time
 * and stock, guarantee and image data, status flags and type codes. It is a serializable bean
 * whose accessors only store and return values, with one exception: getAward_account returns "0"
 * when the award amount is missing. Flags and codes such as status, is_mb, isday, yy_status,
 * biao_type and is_new are plain ints that default to 0 and are not checked against any set of
 * values, and Strings default to null.
 */
package com.rd.wlc.vo;

import java.io.Serializable;

/** 
 * 产品detail
 */
public class ProductVo implements Serializable {
	/**
	 * Changing this value stops instances serialized before the change from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	
	private String content;
	private int id;

	private long verify_time;
	
	private String product_id;
	
	private String username;
	
	/**
	 * account, award_account, most_account, lowest_account and min_flow_money are all Strings. No
	 * numeric range or ordering between them is enforced here, for example lowest not above most.
	 */
	private String account;

	private String award;

	private String award_account;

	private int already_flow;

	/**
	 * Stored as a String, unlike the int flags such as is_mb.
	 */
	private String is_cooperate;

	private int is_mb;

	private String min_flow_money;

	private int status;

	/**
	 * time_limit and time_limit_day are separate ints, and neither is derived from the other.
	 * isday is stored on its own and does not choose between them.
	 */
	private int time_limit;

	private int time_limit_day;

	private long lave_time;

	private int lave_flow;

	private int biao_type;
	
	private int recommend_status;
	
	/**
	 * Like apr, a double with no range check, so any value can be stored, including a negative
	 * one.
	 */
	private double scale;
	
	private int reserve_count;
	
	private String rateIntrest;
	
	private String danbaoName;
	
	private String borrow_other;
	
	private String danbaoContent;
	
	private int isday;
	
	/**
	 * The getter returns and the setter stores this same array reference. Changes a caller makes
	 * to the array therefore show up inside this object, and the reverse holds too. Null is
	 * allowed.
	 */
	private String[] img_array;
	
	private int invest_type;
	
	private String tender_times;
	
	private String most_account;
	
	private String lowest_account;
	
	private String other;
	
	private String use;
	
	/**
	 * A double here, while CollectedVo keeps apr as a String.
	 */
	private double apr;
	
	
	private int yy_status;
	
	private long foreshow_time;
	
	private int borrow_type;

	
	private int interest_type;
	
	private int is_new;
	
	public int getBorrow_type() {
		return borrow_type;
	}

	public void setBorrow_type(int borrow_type) {
		this.borrow_type = borrow_type;
	}

	public String getRateIntrest() {
		return rateIntrest;
	}

	public void setRateIntrest(String rateIntrest) {
		this.rateIntrest = rateIntrest;
	}

	public String getDanbaoName() {
		return danbaoName;
	}

	public void setDanbaoName(String danbaoName) {
		this.danbaoName = danbaoName;
	}

	public String getBorrow_other() {
		return borrow_other;
	}

	public void setBorrow_other(String borrow_other) {
		this.borrow_other = borrow_other;
	}

	 

	public String getDanbaoContent() {
		return danbaoContent;
	}

	public void setDanbaoContent(String danbaoContent) {
		this.danbaoContent = danbaoContent;
	}

	public String[] getImg_array() {
		return img_array;
	}

	public void setImg_array(String[] img_array) {
		this.img_array = img_array;
	}

	public int getRecommend_status() {
		return recommend_status;
	}

	public void setRecommend_status(int recommend_status) {
		this.recommend_status = recommend_status;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getReserve_count() {
		return reserve_count;
	}

	public void setReserve_count(int reserve_count) {
		this.reserve_count = reserve_count;
	}

	public int getIsday() {
		return isday;
	}

	public void setIsday(int isday) {
		this.isday = isday;
	}
	
	public int getYy_status() {
		return yy_status;
	}

	public void setYy_status(int yy_status) {
		this.yy_status = yy_status;
	}

	public String getTender_times() {
		return tender_times;
	}

	public void setTender_times(String tender_times) {
		this.tender_times = tender_times;
	}

	public String getMost_account() {
		return most_account;
	}

	public void setMost_account(String most_account) {
		this.most_account = most_account;
	}

	public String getLowest_account() {
		return lowest_account;
	}

	public void setLowest_account(String lowest_account) {
		this.lowest_account = lowest_account;
	}

	public long getLave_time() {
		return lave_time;
	}

	public void setLave_time(long lave_time) {
		this.lave_time = lave_time;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {  
		this.other = other;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getIs_cooperate() {
		return is_cooperate;
	}

	public void setIs_cooperate(String is_cooperate) {
		this.is_cooperate = is_cooperate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	 
 

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getAlready_flow() {
		return already_flow;
	}

	public void setAlready_flow(int already_flow) {
		this.already_flow = already_flow;
	}

	public double getApr() {
		return apr;
	}

	public void setApr(double apr) {
		this.apr = apr;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	/**
	 * Returns "0" when the stored value is null or empty. The null check comes first, so equals is
	 * never called on null. For example, null gives "0", "" gives "0" and "15" gives "15". A blank
	 * " " comes back unchanged, because only the exact empty string is replaced. The field itself
	 * keeps its null or "".
	 */
	public String getAward_account() {
		return award_account == null || award_account.equals("") ? "0" : award_account;
	}

	/**
	 * Stores the value as given. The "0" default is applied only when the value is read, so a null
	 * set here still reads back as "0".
	 */
	public void setAward_account(String award_account) {
		this.award_account = award_account;
	}

	public int getBiao_type() {
		return biao_type;
	}

	public void setBiao_type(int biao_type) {
		this.biao_type = biao_type;
	}

	public long getForeshow_time() {
		return foreshow_time;
	}

	public void setForeshow_time(long foreshow_time) {
		this.foreshow_time = foreshow_time;
	}

	public int getId() { 
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getInvest_type() {
		return invest_type;
	}

	public void setInvest_type(int invest_type) {
		this.invest_type = invest_type;
	}

	public int getIs_mb() {
		return is_mb;
	}

	public void setIs_mb(int is_mb) {
		this.is_mb = is_mb;
	}

	public int getLave_flow() {
		return lave_flow;
	}

	public void setLave_flow(int lave_flow) {
		this.lave_flow = lave_flow;
	}

	public String getMin_flow_money() {
		return min_flow_money;
	}

	public void setMin_flow_money(String min_flow_money) {
		this.min_flow_money = min_flow_money;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}

	public int getTime_limit_day() {
		return time_limit_day;
	}

	public void setTime_limit_day(int time_limit_day) {
		this.time_limit_day = time_limit_day;
	}   

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username; 
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(long verify_time) {
		this.verify_time = verify_time;
	}

	public int getInterest_type() {
		return interest_type;
	}

	public void setInterest_type(int interest_type) {
		this.interest_type = interest_type;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	 
}
