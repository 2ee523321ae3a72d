/*
 * A notice or help entry. state is public and has no getter, so a list can change it directly to
 * expand a row.
 */
package com.rd.wlc.vo;

/**
 * 公告、帮助
 */
public class NoticeVo {

	private int id;// id
	private String title;// 标题
	private String content;// 内容（HTML）
	private long addtime;// 发布时间（秒）
	public int state;// 不为0时列表中展开显示

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getAddtime() {
		return addtime;
	}
}
