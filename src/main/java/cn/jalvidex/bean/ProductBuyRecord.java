/*
 * One product purchase row: part name, amount and creation time as text, and an int status.
 */
package cn.jalvidex.bean;

public class ProductBuyRecord {

	private String partsName;
	private String payMoney;
	private String createTime;
	private int status;

	public String getPartsName() {
		return partsName;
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
