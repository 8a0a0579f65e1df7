/*
 * Status code and message read out of a server reply.
 */
package cn.jalvidex.bean;

public class CheckInfo {

	private String msgCode;
	private String msg;

	public String getMsgCode() {
		return msgCode;
	}

	public String getMsg() {
		return msg;
	}
}
