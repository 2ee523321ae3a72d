/*
 * The result code and message of a response, where the code is text and "1" means success.
 */
package com.rd.wlc.vo;

/**
 * 接口返回的结果码和提示
 */
public class CommonParam {

	private String res_code;// 结果码：1成功
	private String res_msg;// 提示

	public String getRes_code() {
		return res_code;
	}

	public String getRes_msg() {
		return res_msg;
	}
}
