/*
 * One package purchase row: package name, amount and creation time as text, and an int status.
 */
package cn.jalvidex.bean;

public class PackageBuyRecord {

	private String dinnerName;
	private String payMoney;
	private String createTime;
	private int status;

	public String getDinnerName() {
		return dinnerName;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getStatus() {
		return status;
	}
}
