/*
 * Holds one user's account summary as a flat set of private fields with public getters and setters
 * and no logic of its own: each getter returns the stored value unchanged, and each setter
 * overwrites it. Money amounts and dates are kept as Strings, so nothing is parsed, rounded or
 * added up here. The id, user type and bank card count are ints that stay 0 until set, and unset
 * String fields stay null.
 */
package com.rd.wlc.vo;

/**
 * 成功返回：彩钞
 */

public class BasicVo {
	
	private String WXinvite;//微信
	
	public String getWXinvite() {
		return WXinvite;
	}

	/**
	 * Assigns without this because the parameter wXinvite and the field WXinvite differ only in
	 * the case of the first letter, so the bare name on the left resolves to the field. If the
	 * parameter were renamed to exactly match the field, this line would assign the parameter to
	 * itself and leave the field unchanged.
	 */
	public void setWXinvite(String wXinvite) {
		WXinvite = wXinvite;
	}

	//用户id
	private int uid;
	//用户名
	private String username;
	//头像地址
	private String avatar_url;
	//用户类型1-借款用户2-投资用户3-借款+投资用户
	private int user_group;
	//总资产
	private String acc_total;
	//可用余额
	private String acc_usemoney;
	
	/**
	 * Reads use_money, which is declared further down; Java lets a method use a field declared
	 * later in the class. It is a separate field from acc_usemoney, so setting one never changes
	 * the other.
	 */
	public String getUse_money() {
		return use_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

	//不可用金额
	private String acc_nousemoney;
	//待还金额--冻结金额
	private String acc_collection;
	//账户待收--红包
	private String acc_accountownmoney;
	//最新待收款金额
	private String acc_newestcollectmoney;
	//最新待收款时间
	private String acc_newestcollectdate;
	//待还金额
	private String acc_repaytotal;
	//最新待还款日期
	private String acc_newestrepaydate;
	//最新待还款金额
	private String acc_newestrepaymoney;
	//累计获得利息
	private String acc_yesinterest;
	//累计奖励
	private String acc_awardtotal;
	//诚信额度
	private String acc_credit;
	//已使用额度
	private String acc_credituse;
	//已收利息
	private String acc_collectInterest;
	//借款总金额
	private String acc_borrowTotal;
	//银行卡数目
	private int bank_num;
	//可用金额--彩分
	private String use_money;
	
	public int getBank_num() {
		return bank_num;
	}

	public void setBank_num(int bank_num) {
		this.bank_num = bank_num;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	/**
	 * Returns the stored code as is. The field comment lists 1, 2 and 3 as the meaningful values,
	 * but any int can come back here, including 0 when the field was never set.
	 */
	public int getUser_group() {
		return user_group;
	}

	public void setUser_group(int user_group) {
		this.user_group = user_group;
	}

	/**
	 * Returns the String that was set. The total is not computed from acc_usemoney or
	 * acc_nousemoney, so whoever fills this object must keep the three consistent.
	 */
	public String getAcc_total() {
		return acc_total;
	}

	public void setAcc_total(String acc_total) {
		this.acc_total = acc_total;
	}

	public String getAcc_usemoney() {
		return acc_usemoney;
	}

	public void setAcc_usemoney(String acc_usemoney) {
		this.acc_usemoney = acc_usemoney;
	}

	public String getAcc_nousemoney() {
		return acc_nousemoney;
	}

	public void setAcc_nousemoney(String acc_nousemoney) {
		this.acc_nousemoney = acc_nousemoney;
	}

	public String getAcc_collection() {
		return acc_collection;
	}

	public void setAcc_collection(String acc_collection) {
		this.acc_collection = acc_collection;
	}

	public String getAcc_accountownmoney() {
		return acc_accountownmoney;
	}

	public void setAcc_accountownmoney(String acc_accountownmoney) {
		this.acc_accountownmoney = acc_accountownmoney;
	}

	public String getAcc_newestcollectmoney() {
		return acc_newestcollectmoney;
	}

	public void setAcc_newestcollectmoney(String acc_newestcollectmoney) {
		this.acc_newestcollectmoney = acc_newestcollectmoney;
	}

	public String getAcc_newestcollectdate() {
		return acc_newestcollectdate;
	}

	public void setAcc_newestcollectdate(String acc_newestcollectdate) {
		this.acc_newestcollectdate = acc_newestcollectdate;
	}

	public String getAcc_repaytotal() {
		return acc_repaytotal;
	}

	public void setAcc_repaytotal(String acc_repaytotal) {
		this.acc_repaytotal = acc_repaytotal;
	}

	public String getAcc_newestrepaydate() {
		return acc_newestrepaydate;
	}

	public void setAcc_newestrepaydate(String acc_newestrepaydate) {
		this.acc_newestrepaydate = acc_newestrepaydate;
	}

	public String getAcc_newestrepaymoney() {
		return acc_newestrepaymoney;
	}

	public void setAcc_newestrepaymoney(String acc_newestrepaymoney) {
		this.acc_newestrepaymoney = acc_newestrepaymoney;
	}

	public String getAcc_yesinterest() {
		return acc_yesinterest;
	}

	public void setAcc_yesinterest(String acc_yesinterest) {
		this.acc_yesinterest = acc_yesinterest;
	}

	public String getAcc_awardtotal() {
		return acc_awardtotal;
	}

	public void setAcc_awardtotal(String acc_awardtotal) {
		this.acc_awardtotal = acc_awardtotal;
	}

	public String getAcc_credit() {
		return acc_credit;
	}

	public void setAcc_credit(String acc_credit) {
		this.acc_credit = acc_credit;
	}

	public String getAcc_credituse() {
		return acc_credituse;
	}

	public void setAcc_credituse(String acc_credituse) {
		this.acc_credituse = acc_credituse;
	}

	public String getAcc_collectInterest() {
		return acc_collectInterest;
	}

	public void setAcc_collectInterest(String acc_collectInterest) {
		this.acc_collectInterest = acc_collectInterest;
	}

	public String getAcc_borrowTotal() {
		return acc_borrowTotal;
	}

	public void setAcc_borrowTotal(String acc_borrowTotal) {
		this.acc_borrowTotal = acc_borrowTotal;
	}
	
	
	

}
