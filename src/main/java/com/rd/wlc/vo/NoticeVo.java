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

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
}
