/*
 * One service purchase row: product name, amount and creation time as text, and an int status
 * code.
 */
package cn.jalvidex.bean;

public class ServicePurchaseRecord {

	private String productName;
	private String payMoney;
	private String createTime;
	private int status;

	public String getProductName() {
		return productName;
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
