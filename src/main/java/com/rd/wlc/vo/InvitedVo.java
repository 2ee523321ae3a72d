/*
 * Represents one entry in a user's list of invited users, holding the invitee's id and name, the
 * invite time as text and a username, with no logic beyond accessors.
 */
package com.rd.wlc.vo;

/**
 * 邀请已邀请列表
 */
public class InvitedVo {
	
    private long invite_user_id;

    private String invite_username;

    private String invite_time;
    
    private String username;
    
    

	public long getInvite_user_id() {
		return invite_user_id;
	}

	public void setInvite_user_id(long invite_user_id) {
		this.invite_user_id = invite_user_id;
	}

	public String getInvite_username() {
		return invite_username;
	}

	public void setInvite_username(String invite_username) {
		this.invite_username = invite_username;
	}

	public String getInvite_time() {
		return invite_time;
	}

	public void setInvite_time(String invite_time) {
		this.invite_time = invite_time;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public InvitedVo() {
		super();
	}
	

	/**
	 * Sets all four fields in one call, in the order id, invitee name, time, username; the
	 * no-argument constructor leaves them at 0 and null instead.
	 */
	public InvitedVo(long invite_user_id, String invite_username,
			String invite_time, String username) {
		super();
		this.invite_user_id = invite_user_id;
		this.invite_username = invite_username;
		this.invite_time = invite_time;
		this.username = username;
	}
    
    
    
    

}
