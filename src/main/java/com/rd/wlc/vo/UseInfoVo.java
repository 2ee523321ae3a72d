/*
 * The session and identity of the logged-in user: the two tokens and the uid, plus real-name,
 * phone and email details with their status flags. The tests' login sets only the tokens, uid and
 * username, so there the other fields stay null or zero.
 */
package com.rd.wlc.vo;

/**
 * 登录用户：令牌和实名信息
 */
public class UseInfoVo {

	/**
	 * Also kept in the preferences under PREFERENCES_OAUTH_TOKEN.
	 */
	private String oauth_token;// 访问令牌
	private String refresh_token;// 刷新令牌
	/**
	 * Text, not a number; the tests store the server's token lifetime as a string under
	 * PREFERENCES_EXPIRES_IN.
	 */
	private String expires_in;// 有效期（秒）
	/**
	 * Also text, and the tests set BaseParam.UID to the same value.
	 */
	private String uid;// 用户id
	private String username;// 用户名
	private String realname;// 真实姓名
	private String card_id;// 身份证号
	/**
	 * Any other value, the default 0 included, means not verified.
	 */
	private int name_status;// 实名状态：1已认证
	private String phone;// 手机号
	private int phone_status;// 手机认证状态
	private String email;// 邮箱
	private int email_status;// 邮箱认证状态

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public int getName_status() {
		return name_status;
	}

	public void setName_status(int name_status) {
		this.name_status = name_status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhone_status() {
		return phone_status;
	}

	public void setPhone_status(int phone_status) {
		this.phone_status = phone_status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEmail_status() {
		return email_status;
	}

	public void setEmail_status(int email_status) {
		this.email_status = email_status;
	}
}
