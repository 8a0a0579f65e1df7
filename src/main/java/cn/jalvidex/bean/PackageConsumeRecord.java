/*
 * One package usage row: package and product names, the car plate, the creation time as text and
 * an int status code.
 */
package cn.jalvidex.bean;

public class PackageConsumeRecord {

	private String dinnerName;
	private String productName;
	private String carCard;
	private String createTime;
	private int status;

	public String getDinnerName() {
		return dinnerName;
	}

	public String getProductName() {
		return productName;
	}

	public String getCarCard() {
		return carCard;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getStatus() {
		return status;
	}
}
